/*
 * Asks the CRM/LDAP service, off the main thread, whether a contact with the given name, email and
 * username already has an account. doInBackground posts a JSON body wrapped under
 * ContactPourValidation and turns the reply into two flags. It returns those flags with the
 * callback in an array, which onPostExecute unpacks by index to call
 * checkForAccountExistanceCompleted.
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
import org.json.JSONException;
import org.json.JSONObject;

class CheckForAccountExistanceBackgroundTask extends AsyncTask<Object, Void, Object[]> {

	@Override
	protected Object[] doInBackground(Object... params) {

		// Expected params, in order: first name, last name, email, username, Context, callback.
		String firstname = params[0].toString();
		String lastname = params[1].toString();
		String email = params[2].toString();
		String username = params[3].toString();

		Context asyncContext = (Context)params[4];
		ApiServiceCompletion.AccountWasPreviouslyCreatedCompletion callback = (ApiServiceCompletion.AccountWasPreviouslyCreatedCompletion)params[5];

		// answer starts false and error starts true, so no network, a non-200 status or any
		// exception reports no existing account, with an error.
		boolean answer = false;
		boolean error = true;

		if (Helpers.hasInternetAccess(asyncContext)) {
			HttpPost postRequest = new HttpPost(Constants.getApiCrmLdapUrl() + "/ws/CRM_ValiderExistanceContactAvecCompteMonAMT");
			postRequest.setHeader("Accept", "application/json");

			HttpClient httpClient = ApiService.getLdapClientInstance();

			try {
				JSONObject rootJson = new JSONObject();
				JSONObject childJson = new JSONObject();
				childJson.put("Prenom", firstname);
				childJson.put("Nom", lastname);
				childJson.put("Courriel", email);
				childJson.put("NomUsager", username);
				rootJson.put("ContactPourValidation", childJson);

				postRequest.setHeader("Content-Type", "application/json");
				StringEntity requestEntity = new StringEntity(rootJson.toString(), "UTF-8");
				postRequest.setEntity(requestEntity);

				HttpResponse response = httpClient.execute(postRequest);

				String strResponse = EntityUtils.toString(response.getEntity());

				Log.d("ApiService", "CheckForAccountExistanceBackgroundTask : " + strResponse);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					JSONObject json = new JSONObject(strResponse);
					// Any Entite value other than 2 counts as existing: 0 or 1 gives true, and 2
					// gives false. A missing or non-integer Entite throws, which keeps error true.
					answer = (json.getInt("Entite") != 2);
					error = false;
				}


			} catch (IOException e) {
				Crashlytics.getInstance().core.logException(e);
			} catch (JSONException e) {
				Crashlytics.getInstance().core.logException(e);
			}
		}

		// The index order must stay in step with the casts in onPostExecute; the booleans are
		// autoboxed here, and the Boolean casts there rely on that.
		return new Object[]{callback, answer, error};
	}

	@Override
	protected void onPostExecute(Object[] result) {
		super.onPostExecute(result);

		ApiServiceCompletion.AccountWasPreviouslyCreatedCompletion apiCompletion = (ApiServiceCompletion.AccountWasPreviouslyCreatedCompletion)result[0];
		boolean alreadyExists = (Boolean)result[1];
		boolean hadError = (Boolean)result[2];

		if (apiCompletion != null) {
			apiCompletion.checkForAccountExistanceCompleted(alreadyExists, hadError);
		}
	}
}
