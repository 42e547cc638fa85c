/*
 * Signs a user in against a CRM or LDAP provider off the main thread and reports the outcome to an
 * auth completion callback. doInBackground posts the credentials as a URL-encoded form and maps
 * the reply to an AuthStatus; for CRM it also keeps a referrer string. It packs the callback, the
 * status and that string into an array, and onPostExecute unpacks the array by position to call
 * authCompleted.
 */
package ca.qc.amt.chrono.models;

import android.content.Context;
import android.util.Log;

import ca.qc.amt.chrono.Enums.AuthProvider;
import ca.qc.amt.chrono.Enums.AuthStatus;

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

class AuthBackgroundTask extends AsyncTask<Object, Void, Object[]> {

	@Override
	protected Object[] doInBackground(Object... params) {

		// Callers must pass exactly this order: provider, username, password, Context, callback;
		// any other order fails at these casts.
		AuthProvider authProvider = (AuthProvider)params[0];
		String username = params[1].toString();
		String password = params[2].toString();

		Context asyncContext = (Context)params[3];
		ApiServiceCompletion.AuthCompletion callback = (ApiServiceCompletion.AuthCompletion)params[4];

		// These defaults hold when there is no network, when an exception is thrown, or when the
		// reply matches no known case, so the callback then gets AuthApiError and an empty
		// referrer.
		AuthStatus status = AuthStatus.AuthApiError;
		String crmId = "";

		if (Helpers.hasInternetAccess(asyncContext)) {
			HttpPost postRequest = new HttpPost(Constants.getApiCrmLdapUrl() + "/auth");
			postRequest.setHeader("Accept", "application/json");

			HttpClient httpClient = null;
			// Any provider other than CRM uses the LDAP client.
			if (authProvider == AuthProvider.CRM) {
				httpClient = ApiService.getCrmClientInstance();
			}
			else {
				httpClient = ApiService.getLdapClientInstance();
			}

			try {
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("UserName", username));
				parameters.add(new BasicNameValuePair("Password", password));
				parameters.add(new BasicNameValuePair("format", "json"));
				// The same provider test picks the form value: CRM sends crm, and any other
				// provider sends ldap.
				parameters.add(new BasicNameValuePair("Provider", (authProvider == AuthProvider.CRM) ? "crm" : "ldap"));

				postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters, "UTF-8");

				postRequest.setEntity(formEntity);

				HttpResponse response = httpClient.execute(postRequest);

				String strResponse = EntityUtils.toString(response.getEntity());

				Log.d("ApiService", strResponse);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					JSONObject json = new JSONObject(strResponse);

					// If ReferrerUrl is missing, getString throws here before status is set, so
					// the caught JSONException leaves AuthApiError in place.
					Log.d("ApiService", json.getString("ReferrerUrl"));

					status = AuthStatus.LoginSucceed;

					// Only CRM keeps the referrer; a successful LDAP sign-in returns an empty
					// string.
					if (authProvider == AuthProvider.CRM) {
						crmId = json.getString("ReferrerUrl");
					}
				}
				else {
					// Only CRM error bodies are parsed, so a non-200 LDAP reply keeps
					// AuthApiError. A CRM message other than the four listed also keeps
					// AuthApiError.
					if (authProvider == AuthProvider.CRM) {
						JSONObject json = new JSONObject(strResponse);
						String errorMessage = json.getJSONObject("ResponseStatus").getString("Message");
						Log.d("ApiService", "AuthBackgroundTask : " + errorMessage);
						if (errorMessage.equals("NonTraite") || errorMessage.equals("CompteIntrouvable")) {
							status = AuthStatus.LoginFailed;
						}
						else if (errorMessage.equals("CompteVerrouile")) {
							status = AuthStatus.AccountLocked;
						}
						else if (errorMessage.equals("EnAttenteConfirmation")) {
							status = AuthStatus.AuthWaitingActivation;
						}
					}
				}
			} catch (IOException e) {
				Crashlytics.getInstance().core.logException(e);
			} catch (JSONException e) {
				Crashlytics.getInstance().core.logException(e);
				e.printStackTrace();
			}
		}

		// The order of this array must match the indexes read in onPostExecute.
		return new Object[]{callback, status, crmId};
	}

	@Override
	protected void onPostExecute(Object[] result) {
		super.onPostExecute(result);

		ApiServiceCompletion.AuthCompletion apiCompletion = (ApiServiceCompletion.AuthCompletion)result[0];
		AuthStatus authStatus = (AuthStatus)result[1];
		String referrer_url = result[2].toString();

		// A null callback is allowed; the result is then dropped.
		if (apiCompletion != null) {
			apiCompletion.authCompleted(authStatus, referrer_url);
		}
	}
}
