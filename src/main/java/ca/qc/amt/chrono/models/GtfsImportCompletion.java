/*
 * Callback pair for GtfsImport: the background hook runs first, then the main-thread hook.
 */
package ca.qc.amt.chrono.models;

public interface GtfsImportCompletion {
    void runAfterImportOnMainThread();
    void runAfterImportOnBackgroundThread();
}
