/*
 * Asks the CRM web service to delete all of the user's alerts. On a 200 it empties the user's
 * alert list and deletes every UtilisateurAlerte in Realm. doInBackground returns the completion
 * and an int code for onPostExecute's alertDeleted. That code is the server status, 500 on an I/O
 * error, or -1000 without connectivity.
 */
package ca.qc.amt.chrono.models;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.services.concurrency.AsyncTask;
import io.realm.Realm;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

class DeleteAllAlertsBackgroundTask extends AsyncTask<Object, Void, Object[]> {

    @Override
    protected Object[] doInBackground(Object... objects) {
        Context currentContext = (Context) objects[0];
        ApiServiceCompletion.DeleteAlertCompletion completion = (ApiServiceCompletion.DeleteAlertCompletion) objects[1];

        if (!Helpers.hasInternetAccess(currentContext)) {
            return new Object[]{completion, -1000};
        }

        Realm realm = Realm.getDefaultInstance();
        int statusCode;

        try {

            Utilisateur realmUser = ModelRepository.obtenirRealmUtilisateur(realm);
            HttpPost post = new HttpPost(Constants.getApiCrmLdapUrl() + "/ws/PreferenceAlerteUsager_SupprimerTouteLesAlerte");
            post.setHeader("Accept", "application/json");

            HttpClient client = ApiService.getCrmClientInstance();
            client.getParams().setParameter("http.protocol.content-charset", "UTF-8");

            HttpResponse response = client.execute(post);
            statusCode = response.getStatusLine().getStatusCode();
            // The reply body is discarded to release the connection; only the status is used.
            response.getEntity().consumeContent();

            // The write transaction opens once the server has answered.
            realm.beginTransaction();
            // On any other status the transaction commits with no changes.
            if (statusCode == HttpStatus.SC_OK) {
                Log.w("logs", "ALL ALERTS DELETED!!!");

                realmUser.getAlertes().clear();
                // This deletes every UtilisateurAlerte in Realm, including any not linked to this
                // user.
                realm.where(UtilisateurAlerte.class).findAll().clear();
            }

            realm.commitTransaction();
            realm.refresh();
        } catch (IOException ex) {
            Log.e("ApiService", String.valueOf(ex.getMessage()));
            Crashlytics.getInstance().core.logException(ex);
            statusCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
        } finally {
            // The finally block closes Realm on both the success path and the I/O-error path.
            realm.close();
        }
        return new Object[]{completion, statusCode};
    }

    @Override
    protected void onPostExecute(Object[] objects) {
        super.onPostExecute(objects);

        ApiServiceCompletion.DeleteAlertCompletion completion = (ApiServiceCompletion.DeleteAlertCompletion) objects[0];
        int statusCode = (int) objects[1];

        if (completion == null)
            return;
        completion.alertDeleted(statusCode);
    }
}
