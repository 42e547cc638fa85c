/*
 * Checks, off the main thread, whether a proposed username is still free by posting it as a form
 * field to the CRM/LDAP service. doInBackground converts the reply into an availability flag and
 * an error flag and returns them with the callback in an array. onPostExecute inverts the
 * availability flag and calls checkForUsernameCompleted.
 */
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

class CheckForUsernameBackgroundTask extends AsyncTask<Object, Void, Object[]> {

	@Override
	protected Object[] doInBackground(Object... params) {

		// Expected params, in order: username, Context, callback.
		String username = params[0].toString();

		Context asyncContext = (Context)params[1];
		ApiServiceCompletion.UsernameValidationCompletion callback = (ApiServiceCompletion.UsernameValidationCompletion)params[2];

		// These defaults apply when there is no network, a non-200 status or an exception:
		// usernameOK is false and error is true, which onPostExecute reports as the name already
		// existing, with an error.
		boolean usernameOK = false;
		boolean error = true;

		if (Helpers.hasInternetAccess(asyncContext)) {
			HttpPost postRequest = new HttpPost(Constants.getApiCrmLdapUrl() + "/ws/CRM_ValiderDisponibiliteNomUsager");
			postRequest.setHeader("Accept", "application/json");

			HttpClient httpClient = ApiService.getLdapClientInstance();

			try {
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("nomTentatif", username));

				postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
				postRequest.setEntity(formEntity);

				HttpResponse response = httpClient.execute(postRequest);

				String strResponse = EntityUtils.toString(response.getEntity());

				Log.d("ApiService", "CheckForUsernameBackgroundTask : " + strResponse);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// JSON problems in a 200 reply are caught here. An IOException from the
					// request or from reading the body goes to the outer catch instead.
					try {
						JSONObject json = new JSONObject(strResponse);
						// Entite true means the name is taken; for example, true gives usernameOK
						// false.
						usernameOK = !json.getBoolean("Entite");
						error = false;
					} catch (JSONException e) {
						Crashlytics.getInstance().core.logException(e);
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				Crashlytics.getInstance().core.logException(e);
			}
		}

		// The order of this array must match the indexes read in onPostExecute.
		return new Object[]{callback, usernameOK, error};
	}

	@Override
	protected void onPostExecute(Object[] result) {
		super.onPostExecute(result);

		ApiServiceCompletion.UsernameValidationCompletion apiCompletion = (ApiServiceCompletion.UsernameValidationCompletion)result[0];
		// Slot 1 holds usernameOK, which is true when the name is available, so the name exists
		// when it is false.
		boolean alreadyExists = !(Boolean)result[1];
		boolean hadError = (Boolean)result[2];

		if (apiCompletion != null) {
			apiCompletion.checkForUsernameCompleted(alreadyExists, hadError);
		}
	}
}
