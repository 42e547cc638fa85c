/*
 * Creates an account through the CRM/LDAP service off the main thread. doInBackground wraps the
 * sign-up fields in a JSON object under contact and posts it. It then reads the Succes and Echecs
 * arrays inside the reply's Entite into a created flag and an error flag. onPostExecute unpacks
 * the returned array by index and calls accountCreated.
 */
package ca.qc.amt.chrono.models;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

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

class CreateAccountBackgroundTask extends AsyncTask<Object, Void, Object[]> {

	@Override
	protected Object[] doInBackground(Object... params) {

		// Expected params, in order: first name, last name, email, username, password, secret
		// question id, answer, language, opt-in Boolean, Context, callback.
		String firstname = params[0].toString();
		String lastname = params[1].toString();
		String email = params[2].toString();
		String username = params[3].toString();
		String password = params[4].toString();
		String questionId = params[5].toString();
		String questionAnswer = params[6].toString();
		String language = params[7].toString();
		// This value is cast rather than converted with toString, so params[8] must be a Boolean
		// or null.
		Boolean optin = (Boolean)params[8];

		Context asyncContext = (Context)params[9];
		ApiServiceCompletion.AccountCreationCompletion callback = (ApiServiceCompletion.AccountCreationCompletion)params[10];

		boolean accountCreated = false;
		// These defaults report the account as not created, with an error, when there is no
		// network, a non-200 status or an exception.
		boolean error = true;

		if (Helpers.hasInternetAccess(asyncContext)) {

			HttpPost postRequest = new HttpPost(Constants.getApiCrmLdapUrl() + "/ws/CRM_CreerCompteMonAMT");
			postRequest.setHeader("Accept", "application/json");

			HttpClient httpClient = ApiService.getLdapClientInstance();
			// The charset is set on the client object returned by getLdapClientInstance, so it
			// stays set on that object after this task ends.
			httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");

			try {
				JSONObject rootJson = new JSONObject();
				JSONObject childJson = new JSONObject();
				childJson.put("Prenom", firstname);
				childJson.put("Nom", lastname);
				childJson.put("Courriel", email);
				childJson.put("NomUtilisateur", username);
				childJson.put("MotDePasse", password);
				childJson.put("QuestionSecreteId", questionId);
				childJson.put("ReponseQuestionSecrete", questionAnswer);
				childJson.put("PeutCommuniquerAvecLeClient", optin);
				childJson.put("Langue", language);

				rootJson.put("contact", childJson);

				postRequest.setHeader("Content-Type", "application/json");

				StringEntity entity = new StringEntity(rootJson.toString(), "UTF-8");

				postRequest.setEntity(entity);

				HttpResponse response = httpClient.execute(postRequest);

				String strResponse = EntityUtils.toString(response.getEntity());

				Log.d("ApiService", "CreateAccountBackgroundTask : " + strResponse);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					JSONObject json = new JSONObject(strResponse);

					Log.d("ApiService", "user created!!!");

					JSONObject entiteJson = json.getJSONObject("Entite");
					JSONArray failedArray = entiteJson.getJSONArray("Echecs");
					JSONArray succeedArray = entiteJson.getJSONArray("Succes");

					// Only the first failure's InfoComplementaire is logged; failures do not
					// change either flag.
					if (failedArray.length() > 0) {
						String errorMessage = failedArray.getJSONObject(0).getString("InfoComplementaire");
						Log.e("ApiService", "Account creation error: " + errorMessage);
						Crashlytics.getInstance().core.log("Account creation error: " + errorMessage);
					}

					// Creation depends only on Succes being non-empty, and error becomes false for
					// any parsed 200 reply. For example, one failure and no success gives false
					// for both flags.
					accountCreated = succeedArray.length() > 0;
					error = false;
				}

			} catch (IOException e) {
				Crashlytics.getInstance().core.logException(e);
			} catch (JSONException e) {
				Crashlytics.getInstance().core.logException(e);
			}
		}

		// The order of this array must match the indexes read in onPostExecute.
		return new Object[]{callback, accountCreated, error};
	}

	@Override
	protected void onPostExecute(Object[] result) {
		super.onPostExecute(result);

		ApiServiceCompletion.AccountCreationCompletion apiCompletion = (ApiServiceCompletion.AccountCreationCompletion)result[0];
		Boolean wasCreated = (Boolean)result[1];
		Boolean hasError = (Boolean)result[2];

		if (apiCompletion != null) {
			apiCompletion.accountCreated(wasCreated, hasError);
		}
	}
}
