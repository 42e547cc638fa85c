/*
 * Registers or updates the device's CRM profile for a CRM client id. On a 200 reply it rebuilds
 * the local Utilisateur from the returned entity and saves it together with its alerts.
 * doInBackground returns a three-slot array of completion, AuthStatus and client id, and
 * onPostExecute passes the last two to authCompleted. LoginSucceed is returned only on a 200 whose
 * body parses with every expected key. No connectivity, any other status, an I/O error or a JSON
 * error all yield AuthApiError.
 */
package ca.qc.amt.chrono.models;

import android.content.Context;
import android.util.Log;

import ca.qc.amt.chrono.AmtChronoApplication;
import ca.qc.amt.chrono.Enums.AuthStatus;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CreateOrUpdateCrmProfileBackgroundTask extends AsyncTask<Object, Void, Object[]> {

    @Override
    protected Object[] doInBackground(Object... objects) {
        String crmClientId = objects[0].toString();
        Context currentContext = (Context) objects[1];
        ApiServiceCompletion.AuthCompletion completion = (ApiServiceCompletion.AuthCompletion) objects[2];
        String userName = objects[3].toString();
        String password = objects[4].toString();

        if (!Helpers.hasInternetAccess(currentContext)) {
            return new Object[]{completion, AuthStatus.AuthApiError, crmClientId};
        }

        HttpPost request = new HttpPost(Constants.getApiCrmLdapUrl() + "/ws/ProfileUsager_CreationOuMiseAjourProfilUsager");
        request.setHeader("Accept", "application/json");

        HttpClient client = ApiService.getCrmClientInstance();
        client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        try {

            JSONObject jsonMainObj = new JSONObject();

            JSONObject profilUsager = new JSONObject();
            profilUsager.put("CrmClientID", crmClientId);
            profilUsager.put("OsNom", "Android");
            // Besides the client id, the profile reports the platform name, the app version and
            // the current push token.
            profilUsager.put("AppVersion", Constants.APP_VERSION);
            profilUsager.put("PushToken", AmtChronoApplication.getDevicePushToken());

            Utilisateur currentUser = ModelRepository.obtenirUtilisateurConnecte(currentContext);
            // The account id is added only when a connected user exists and its isMonAmt flag is
            // false.
            if(currentUser !=null && !currentUser.isMonAmt())
                profilUsager.put("IdCompteAMTChrono", currentUser.getIdUtilisateur());

            jsonMainObj.put("ProfilUsager", profilUsager);

            request.setHeader("Content-Type", "application/json");
            request.setEntity(new StringEntity(jsonMainObj.toString()));

            HttpResponse response = client.execute(request);
            String jsonresponse = EntityUtils.toString(response.getEntity());
            Log.d("ApiService", "CreateOrUpdateCrmProfileBackgroundTask : " + jsonresponse);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                JSONObject object = new JSONObject(jsonresponse);

                Log.d("ApiService", "user created!!!");

                JSONObject user = object.getJSONObject("Entite");
                // Each getX call below throws JSONException on a missing key, which sends the
                // whole task to the AuthApiError return.
                JSONArray alerts = user.getJSONArray("PreferenceAlerteUsagers");

                int userId = user.getInt("ProfilUsagerID");
                String language = user.getString("Oslangue");
                String email = user.getString("Courriel");
                String prenom = user.getString("Prenom");
                String nom = user.getString("Nom");
                String noFiche = user.getString("NoFiche");

                // A fresh Utilisateur is filled from the reply plus the caller's user name,
                // password and client id, and is marked with monAmt set to true.
                Utilisateur utilisateur = new Utilisateur();
                utilisateur.setIdUtilisateur(userId);
                utilisateur.setPrenom(prenom);
                utilisateur.setNom(nom);
                utilisateur.setCourriel(email);
                utilisateur.setLanguage(language);
                utilisateur.setCrmId(crmClientId);
                utilisateur.setMotDePasse(password);
                utilisateur.setNomUtilisateur(userName);
                utilisateur.setCrmFileId(noFiche);
                utilisateur.setMonAmt(true);

                // Realm is opened only on this success path. Alerts from PreferenceAlerteUsagers
                // are attached to the user before persisterUtilisateur saves it, and the instance
                // is closed right after.
                Realm realm = Realm.getDefaultInstance();
                ApiService.appendUserAlerts(alerts, utilisateur);
                ModelRepository.persisterUtilisateur(realm, utilisateur);
                realm.close();

                return new Object[]{completion, AuthStatus.LoginSucceed, crmClientId};
            }


        } catch (IOException ex) {
            Crashlytics.getInstance().core.logException(ex);
        } catch (JSONException e) {
            Crashlytics.getInstance().core.logException(e);
        }

        // Reached on a non-200 status and after either caught exception.
        return new Object[]{completion, AuthStatus.AuthApiError, crmClientId};
    }

    @Override
    protected void onPostExecute(Object[] objects) {
        super.onPostExecute(objects);
        ApiServiceCompletion.AuthCompletion completion = (ApiServiceCompletion.AuthCompletion) objects[0];
        AuthStatus status = (AuthStatus) objects[1];
        // This slot is never null here, since every return path puts the original client id's
        // string in it.
        String crmClientId = objects[2].toString();

        if (completion == null)
            return;
        completion.authCompleted(status, crmClientId);
    }
}
