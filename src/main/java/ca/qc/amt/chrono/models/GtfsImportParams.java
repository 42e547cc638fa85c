/*
 * Carries the Context and an optional completion into GtfsImport. The context feeds the
 * connectivity check and the follow-up GTFS import, and a null completion skips both hooks.
 */
package ca.qc.amt.chrono.models;

import android.content.Context;

public class GtfsImportParams {

    private GtfsImportCompletion importCompletion;

    public Context getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Context currentContext) {
        this.currentContext = currentContext;
    }

    private Context currentContext;

    public GtfsImportParams(GtfsImportCompletion completion, Context context) {
        importCompletion = completion;
        currentContext = context;
    }

    public GtfsImportCompletion getImportCompletion() {
        return importCompletion;
    }

    public void setImportCompletion(GtfsImportCompletion importCompletion) {
        this.importCompletion = importCompletion;
    }
}
