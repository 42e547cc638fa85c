/*
 * Posts a new alert for a train and stop to the CRM web service off the main thread. On a 200
 * reply it stores the returned alert id as a UtilisateurAlerte linked to the Realm user.
 * doInBackground returns a two-slot array holding the completion and an int code, which
 * onPostExecute unpacks and hands to alertCreated. That code is one of four values: the server's
 * status, 500 on an I/O failure, 500 on a JSON error while building the request, or -1000 when
 * Helpers.hasInternetAccess reports false.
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
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class CreateAlertBackgroundTask extends AsyncTask<Object, Void, Object[]> {

    @Override
    protected Object[] doInBackground(Object... objects) {
        int trainId = (int) objects[0];
        String stopId = objects[1].toString();
        Context currentContext = (Context) objects[2];
        ApiServiceCompletion.CreateAlertCompletion completion = (ApiServiceCompletion.CreateAlertCompletion) objects[3];

        int httpCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;

        // The connectivity check runs before Realm is opened, so this early return has nothing to
        // close.
        if (!Helpers.hasInternetAccess(currentContext)) {
            httpCode = -1000;
            return new Object[]{completion, httpCode};
        }

        Realm realm = Realm.getDefaultInstance();

        Utilisateur realmUser = ModelRepository.obtenirRealmUtilisateur(realm);
        HttpPost request = new HttpPost(Constants.getApiCrmLdapUrl() + "/ws/PreferenceAlerteUsager_AjouterUneAlerte");
        request.setHeader("Accept", "application/json");

        HttpClient client = ApiService.getCrmClientInstance();
        client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        try {

            JSONObject jsonMainObj = new JSONObject();

            JSONObject alert = new JSONObject();
            // The body nests the Realm user's id, the train id and the stop id under an Alerte
            // object.
            alert.put("preferenceAlerteUsagerID", realmUser.getIdUtilisateur());
            alert.put("idTrain", trainId);
            alert.put("idArret", stopId);

            jsonMainObj.put("Alerte", alert);

            request.setHeader("Content-Type", "application/json");
            request.setEntity(new StringEntity(jsonMainObj.toString()));

            HttpResponse response = client.execute(request);
            String jsonresponse = EntityUtils.toString(response.getEntity());

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                try {
                    // The transaction opens before the body is parsed, so a malformed body or a
                    // missing Entite key can be rolled back by cancelTransaction below, leaving no
                    // half-built alert.
                    realm.beginTransaction();
                    JSONObject responsejson = new JSONObject(jsonresponse);

                    Log.d("ApiService", "ALERT CREATED!!!" + responsejson.getInt("Entite") + " id_train "+trainId + " id stop " + stopId);

                    UtilisateurAlerte alerteRealm = realm.createObject(UtilisateurAlerte.class);
                    alerteRealm.setStopId(stopId);
                    alerteRealm.setAlertId(responsejson.getInt("Entite"));
                    alerteRealm.setTrainId(trainId);
                    // Adding the record to the user's alert list links it to that user; refresh
                    // then makes this Realm instance see the commit.
                    realmUser.getAlertes().add(alerteRealm);

                    realm.commitTransaction();
                    realm.refresh();
                } catch (JSONException ex) {
                    realm.cancelTransaction();
                    Crashlytics.getInstance().core.logException(ex);
                    ex.printStackTrace();
                }
            }

            // This is set after the 200 branch, so a 200 whose body failed to parse is still
            // reported as 200.
            httpCode = response.getStatusLine().getStatusCode();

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

        ApiServiceCompletion.CreateAlertCompletion completion = (ApiServiceCompletion.CreateAlertCompletion) objects[0];
        int statusCode = (int) objects[1];

        if (completion == null)
            return;
        completion.alertCreated(statusCode);

    }
}
