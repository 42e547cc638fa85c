/*
 * Refreshes every stored GtfsFile from a remote repository on a background thread, using one
 * conditional GET per row. Only a 200 reply replaces a row's JSON and last-modified date. All row
 * updates happen inside one Realm write transaction. If any file changed, the transaction is
 * committed and ModelRepository.importerDonneesGtfs runs; otherwise it is cancelled. Then the
 * caller's GtfsImportCompletion runs its background hook, and onPostExecute runs its main-thread
 * hook.
 */
package ca.qc.amt.chrono.models;

import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * HttpGet method calls on another thread
 */
public class GtfsImport extends AsyncTask<GtfsImportParams, Void, GtfsImportCompletion> {

    /**
     * Returns an ImportResults that is dirty only after a 200 body has been read completely,
     * carrying that body and the Last-Modified value. A 304, any other status or any exception
     * leaves the result clean, and exceptions are logged rather than thrown.
     */
    protected ImportResults fetchNewJsonFile(GtfsFile file) {
        ImportResults importResults = new ImportResults();
        importResults.setIsDirty(false);

        String urlFichier = Constants.getGtfsFilesRepositoryUrl() + file.getNomFichier();

        // A new client is created for each file, and its connection manager is shut down in the
        // finally block.
        HttpClient httpclient = MySSLSocketFactory.getNewHttpClient();

        HttpGet request = new HttpGet(urlFichier);

        request.setHeader("Content-type", "application/json");
        request.addHeader("Accept-Encoding", "gzip");

        // The stored date is the server's own Last-Modified string, so echoing it back lets the
        // server answer 304 when the file is unchanged. An empty date sends an unconditional GET.
        if (file.getDateDerniereModifications().length() > 0) {
            Log.d("GtfsImport", "Latest file date: " + file.getDateDerniereModifications());
            request.addHeader("If-Modified-Since", file.getDateDerniereModifications());
        }

        InputStream instream = null;

        try {

            Log.d("GtfsImport","Before download of :" + file.getNomFichier());
            HttpResponse response = httpclient.execute(request);
            Log.d("GtfsImport","Downloading file: " + urlFichier + " // Satus code: " + response.getStatusLine().getStatusCode());

            // Only a 200 carries a new file (304: file not modified since the last download)
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                HttpEntity entity = response.getEntity();

                // get the json string
                instream = entity.getContent();

                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // Gzip was only requested, so the stream is unwrapped only when the reply says it
                // is compressed.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    instream = new GZIPInputStream(instream);
                }

                // getHeaders returns an empty array when the header is absent, so [0] throws, and
                // the catch below then treats the file as unchanged.
                Header lastModified = response.getHeaders("last-modified")[0];
                String lastModDate = lastModified.getValue();

                Log.w("logs", lastModDate);

                importResults.setDateLastModified(lastModDate);

                // Lines are decoded as UTF-8 and each is re-joined with a newline, so the result
                // always ends with one.
                BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                String result = sb.toString();

                importResults.setJsonData(result);
                // The result is marked dirty last, so a failure mid-read leaves the date and body
                // set above ignored by the caller.
                importResults.setIsDirty(true);
            }

        }
        // Signal the error but continue working.
        catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
            Log.e("GtfsImport", String.valueOf(e.getMessage()));
        }
        finally {
            try {
                if (instream != null) {
                    instream.close();
                }
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                Log.e("GtfsImport", String.valueOf(e.getMessage()));
                Crashlytics.getInstance().core.logException(e);
            }
        }

        return importResults;
    }

    @Override
    protected GtfsImportCompletion doInBackground(GtfsImportParams... params) {

        // With no params nothing is done and null is returned, so onPostExecute runs no hook; only
        // params[0] is used.
        if (params == null || params.length == 0) {
            Log.e("GtfsImport", "Must pass an import params object");
            return null;
        }

        GtfsImportParams importParams = params[0];

        Realm realm = Realm.getDefaultInstance();
        // One write transaction wraps the whole scan, because the managed GtfsFile rows below can
        // only be modified inside one. It stays open while every download runs, and when offline
        // it is simply cancelled.
        realm.beginTransaction();
        boolean dirty = false;
        RealmResults<GtfsFile> gtfsFiles = realm.where(GtfsFile.class).findAll();

        Log.d("GtfsImport", "Scanning for new GTFS data started");

        if(Helpers.hasInternetAccess(importParams.getCurrentContext())) {
            for(int j = 0; j < gtfsFiles.size(); j++) {
                GtfsFile currentFile = gtfsFiles.get(j);
                Log.d("GtfsImport", "Loop for " + currentFile.getNomFichier());
                ImportResults importResults = fetchNewJsonFile(currentFile);

                if (importResults.isDirty()) {
                    dirty = true;
                    currentFile.setJsonData(importResults.getJsonData());
                    currentFile.setDateDerniereModifications(importResults.getDateLastModified());
                }
            }
        }
        else {
            Log.d("GtfsImport","No internet found... not updating gtfs from the server.");
            Crashlytics.getInstance().core.log("No internet found... not updating gtfs from the server.");
        }

        Log.d("GtfsImport","Scanning for new GTFS data ended");

        if (dirty) {
            // The follow-up import runs only after the commit, and only when at least one file
            // changed.
            realm.commitTransaction();
            // Sync GTFS import of new data
            ModelRepository.importerDonneesGtfs(importParams.getCurrentContext());
        } else {
            realm.cancelTransaction();
        }
        realm.close();

        GtfsImportCompletion completion = null;

        // The background hook runs here on the worker thread; the same object is then returned so
        // onPostExecute can run its main-thread hook.
        if (importParams.getImportCompletion() != null) {
            // Invoke import completion handler
            importParams.getImportCompletion().runAfterImportOnBackgroundThread();
            completion = importParams.getImportCompletion();
        }

        return completion;
    }

    @Override
    protected void onPostExecute(GtfsImportCompletion result) {
        if (result != null) {
            result.runAfterImportOnMainThread();
        }
    }

}
