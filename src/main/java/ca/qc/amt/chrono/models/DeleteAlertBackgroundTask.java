/*
 * Deletes one alert, identified by train and stop, first on the CRM web service and then from
 * Realm. The server id is looked up in the Realm user's alerts beforehand; if none matches, no
 * request is sent. doInBackground returns the completion plus an int code that onPostExecute
 * passes to alertDeleted. That code is the server status, 500 when there is no local match or on
 * an I/O or JSON error, or -1000 without connectivity.
 */
package ca.qc.amt.chrono.models;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.services.concurrency.AsyncTask;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

class DeleteAlertBackgroundTask extends AsyncTask<Object, Void, Object[]> {

    @Override
    protected Object[] doInBackground(Object... objects) {
        int trainId = (int) objects[0];
        String stopId = objects[1].toString();
        Context currentContext = (Context) objects[2];
        ApiServiceCompletion.DeleteAlertCompletion completion = (ApiServiceCompletion.DeleteAlertCompletion) objects[3];

        int httpCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;

        if (!Helpers.hasInternetAccess(currentContext)) {
            httpCode = -1000;
            return new Object[]{completion, httpCode};
        }

        Realm realm = Realm.getDefaultInstance();
        Utilisateur realmUser = ModelRepository.obtenirRealmUtilisateur(realm);
        // Searches only this user's alert list, and a record must match both the train id and the
        // stop id.
        RealmResults<UtilisateurAlerte> resultsAlert = realmUser.getAlertes().where().equalTo("trainId",trainId).equalTo("stopId", stopId).findAll();
        // Realm is closed before this early return because it was opened above.
        if (resultsAlert == null || resultsAlert.size() == 0) {
            realm.close();
            return new Object[]{completion, HttpStatus.SC_INTERNAL_SERVER_ERROR};
        }

        HttpPost request = new HttpPost(Constants.getApiCrmLdapUrl() + "/ws/PreferenceAlerteUsager_SupprimerUneAlerte");
        request.setHeader("Accept", "application/json");

        HttpClient client = ApiService.getCrmClientInstance();
        client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        HttpEntity entity;
        try {

            JSONObject jsonMainObj = new JSONObject();

            Log.d("ApiService", "DeleteAlertBackgroundTask - Delete AlertId: " + resultsAlert.first().getAlertId());
            // Only the first match's server id is sent.
            jsonMainObj.put("alerteId", resultsAlert.first().getAlertId());

            request.setHeader("Content-Type", "application/json");
            request.setEntity(new StringEntity(jsonMainObj.toString()));

            HttpResponse response = client.execute(request);

            httpCode = response.getStatusLine().getStatusCode();

            if (httpCode == HttpStatus.SC_OK){
                realm.beginTransaction();
                // Runs only on a 200. clear deletes every matching record from Realm, not just the
                // first one.
                resultsAlert.clear();
                realm.commitTransaction();
                realm.refresh();
            }
            entity = response.getEntity();
            if (entity != null) {
                // Release the response content stream
                entity.getContent().close();
            }

        } catch (IOException ex) {
            Crashlytics.getInstance().core.logException(ex);
            httpCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
            ex.printStackTrace();
        } catch (JSONException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }

        realm.close();

        return new Object[]{completion, httpCode};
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
