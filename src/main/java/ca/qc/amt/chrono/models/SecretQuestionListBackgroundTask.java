package ca.qc.amt.chrono.models;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SecretQuestionListBackgroundTask<br>
 * Class used to retrieve a list of possible secret questions<br>
 */
class SecretQuestionListBackgroundTask extends AsyncTask<Object, Void, Object[]> {

    /**
     * This triggers the call to get the secret questions in the background thread.<br>
     * @param params is an object array holding :<br>
     * - String, the preferred language can be "fr" or "en"<br>
     * - Context, the application context<br>
     * - ApiServiceCompletion, the object implementing the callback method<br>
     * @return an object array holding the callback object and the resulting list of possible questions<br>
     */
    @Override
    protected Object[] doInBackground(Object[] params) {

        // Casts require params ordered as language, Context, completion.
        Object[] result;
        String language = params[0].toString();
        Context activity = (Context) params[1];
        ApiServiceCompletion.SecretQuestionListCompletion completion = (ApiServiceCompletion.SecretQuestionListCompletion) params[2];

        if(!Helpers.hasInternetAccess(activity)) {
            // With no internet access, the list passed to the callback is null.
            result = new Object[] { completion, null };

        } else {
            // URL API to obtain list of possible secret questions
            HttpPost requestSecretQuestionListAPI = new HttpPost(Constants.getApiCrmLdapUrl() + "/ws/CRM_ObtenirListeQuestionsSecretes");
            requestSecretQuestionListAPI.setHeader("Accept", "application/json");

            HttpClient client = ApiService.getLdapClientInstance();
            // Stays null on an IOException or a non-200 status, because the list is created only
            // after a 200 response.
            ArrayList<SecretQuestion> secretQuestionList = null;

            try {

                List<NameValuePair> parameters = new ArrayList<>();
                // "fr" in any letter case maps to "1036". Every other value, including "en", maps
                // to "1033".
                BasicNameValuePair langueid = new BasicNameValuePair("langueid", (language.equalsIgnoreCase("fr")) ? "1036" : "1033");
                parameters.add(langueid);

                requestSecretQuestionListAPI.setHeader("Content-Type", "application/x-www-form-urlencoded");
                requestSecretQuestionListAPI.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

                HttpResponse response = client.execute(requestSecretQuestionListAPI);
                String responseJsonString = EntityUtils.toString(response.getEntity());
                Log.d("ApiService", "SecretQuestionListBackgroundTask : " + responseJsonString);

                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                    try {
                        // The list is created before parsing, so a JSONException keeps the
                        // questions parsed so far. A missing "Entite" array yields an empty list.
                        secretQuestionList = new ArrayList<>();
                        JSONObject responsejson = new JSONObject(responseJsonString);
                        for(int i = 0; i < responsejson.getJSONArray("Entite").length(); i++) {
                            JSONObject curentObject = responsejson.getJSONArray("Entite").getJSONObject(i);
                            SecretQuestion secretQuestion = new SecretQuestion(curentObject.getString("Id"),curentObject.getString("Libelle"));
                            secretQuestionList.add(secretQuestion);
                        }

                    } catch (JSONException e) {
                        Crashlytics.getInstance().core.logException(e);
                        e.printStackTrace();
                    }
                }

            } catch (IOException e) {
                Crashlytics.getInstance().core.logException(e);
            }
            result = new Object[] { completion, secretQuestionList };
        }
        return result;
    }

    /**
     * This function is called after doInBackground() is executed to perform operation on UI thread<br>
     * @param result is an object array holding the callback object and the resulting list of possible questions<br>
     */
    @Override
    protected void onPostExecute(Object[] result) {
        super.onPostExecute(result);
        ApiServiceCompletion.SecretQuestionListCompletion completion = (ApiServiceCompletion.SecretQuestionListCompletion) result[0];
        // Unchecked cast; result[1] may be null, so the callback must accept a null list.
        ArrayList<SecretQuestion> secretQuestionList = (ArrayList<SecretQuestion>) result[1];

        if(completion != null)
            completion.secretQuestionListFetched(secretQuestionList);
    }
}
