// Stand-in for the Fabric library's AsyncTask (io.fabric.sdk.android.services.concurrency), not
// the library: it is android.os.AsyncTask under the Fabric name.
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
