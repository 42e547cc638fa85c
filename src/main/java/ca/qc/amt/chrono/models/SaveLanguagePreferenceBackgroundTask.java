package ca.qc.amt.chrono.models;

import android.content.Context;
import android.util.Log;

import ca.qc.amt.chrono.Enums.AuthStatus;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SaveLanguagePreferenceBackgroundTask<br>
 * Class used to save preferred application language in the API<br>
 */
class SaveLanguagePreferenceBackgroundTask extends AsyncTask<Object, Void, Object[]> {

    /**
     * This triggers the call to save the preference in the background thread.<br>
     * @param params is an object array holding :<br>
     * - String, the preferred language to save<br>
     * - Context, the application context<br>
     * - ApiServiceCompletion, the object implementing the callback method<br>
     * @return an object array holding the callback object, followed by an error status when there is no internet access<br>
     */
    @Override
    protected Object[] doInBackground(Object[] params) {

        // Each cast below throws ClassCastException if params is not ordered as language, Context,
        // completion.
        Object[] result;
        String language = params[0].toString();
        Context activity = (Context) params[1];
        ApiServiceCompletion.SavePreferenceCompletion completion = (ApiServiceCompletion.SavePreferenceCompletion) params[2];

        if(!Helpers.hasInternetAccess(activity)) {
            // The AuthApiError element is never read by onPostExecute, so the callback fires the
            // same way with or without internet access.
            result = new Object[] { completion, AuthStatus.AuthApiError };

        } else {
            // URL API to save preference
            HttpPost requestSaveLanguage = new HttpPost(Constants.getApiCrmLdapUrl() + "/ws/contact/CRM_ModifierContactLangueDeCommunication");
            requestSaveLanguage.setHeader("Accept", "application/json");

            HttpClient client = ApiService.getCrmClientInstance();
            // This sets a parameter on the shared client returned by getCrmClientInstance, so it
            // also applies to later requests made through that client.
            client.getParams().setParameter("http.protocol.content-charset", "UTF-8");

            try {

                // Creation of the Json object with the preferred language
                JSONObject rootJson = new JSONObject();
                rootJson.put("Langue", language);

                requestSaveLanguage.setHeader("Content-Type", "application/json");
                requestSaveLanguage.setEntity(new StringEntity(rootJson.toString()));
                HttpResponse response = client.execute(requestSaveLanguage);
                // The response status is not checked; the body is only logged.
                String responseJsonString = EntityUtils.toString(response.getEntity());
                Log.d("ApiService", "SaveLanguagePreferenceBackgroundTask : " + responseJsonString);

            } catch (IOException e) {
                Crashlytics.getInstance().core.logException(e);
            } catch (JSONException e) {
                Crashlytics.getInstance().core.logException(e);
            }

            // IO and JSON failures are logged and still produce this result, so saveCompletion
            // runs whether or not the save succeeded.
            result = new Object[] { completion };
        }
        return result;
    }

    /**
     * This function is called after doInBackground() is executed to perform operation on UI thread<br>
     * @param result is an object array holding the callback object<br>
     */
    @Override
    protected void onPostExecute(Object[] result) {
        super.onPostExecute(result);
        ApiServiceCompletion.SavePreferenceCompletion completion = (ApiServiceCompletion.SavePreferenceCompletion) result[0];

        if(completion != null)
            completion.saveCompletion();
    }
}
