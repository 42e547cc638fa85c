/*
 * Fetches an optional in-app message for this build off the main thread and sends it to one of two
 * callbacks. doInBackground sends a GET request. When the reply carries a non-null Entite, it
 * returns a six-slot array holding the id, French text, English text, force-update flag and both
 * callbacks. Otherwise it returns a one-slot array holding only the post-check callback.
 * onPostExecute tells the two shapes apart by their length. It either hands the message to
 * messageReceived together with the post-check callback, or calls
 * shouldContinueAfterMessage(false).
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class CheckForAppMessageBackgroundTask extends AsyncTask<Object, Void, Object[]> {

	@Override
	protected Object[] doInBackground(Object... params) {
		Object[] result = null;

		// Expected params, in order: Context, message callback, post-check callback.
		Context asyncContext = (Context)params[0];
        ApiServiceCompletion.CheckAppMessageCompletion messageCallback = (ApiServiceCompletion.CheckAppMessageCompletion) params[1];
        ApiServiceCompletion.PostCheckMessageCompletion postMessageCallback = (ApiServiceCompletion.PostCheckMessageCompletion) params[2];

		if (Helpers.hasInternetAccess(asyncContext)) {
			try {
				HttpClient httpClient = ApiService.getHttpClientInstance();

				// The service URL ends with an empty query value, and the number appended here
				// completes it.
				String urlString = Constants.getAppMessageServiceUrl() + String.valueOf(98);
				HttpGet getRequest = new HttpGet(urlString);

				getRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");

				Log.d("ApiService", "Before calling msg: " + urlString);

				HttpResponse response = httpClient.execute(getRequest);

				Log.d("ApiService", "After calling msg: " + urlString);

                String strResponse = "";

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					strResponse = EntityUtils.toString(response.getEntity());

					JSONObject json = new JSONObject(strResponse);

					// A JSON null in Entite reads back as an object whose text is "null", so both
					// checks are needed before getJSONObject, which would throw on it. A missing
					// key makes get throw, and the JSONException catch absorbs that.
					if (json.get("Entite") != null && !json.get("Entite").toString().equalsIgnoreCase("null")) {
						JSONObject entityJson = json.getJSONObject("Entite");

						if (entityJson != null) {

							Integer messageId = entityJson.getInt("MessageId");
							String messageFr = entityJson.getString("MessageFr");
							// The English text is read from the key MessageAn.
							String messageEn = entityJson.getString("MessageAn");
							boolean forceUpdate = entityJson.getBoolean("ForceMiseAJour");

							// Slots 0 to 3 hold the message data and slots 4 and 5 hold the
							// callbacks; onPostExecute reads these exact positions.
							result = new Object[]{messageId, messageFr, messageEn, forceUpdate, messageCallback, postMessageCallback};
						}
					}
				}
			} catch (IOException e) {
				Log.e("ApiService", String.valueOf(e.getMessage()));
				Crashlytics.getInstance().core.logException(e);
			} catch (JSONException e) {
				Log.e("ApiService", String.valueOf(e.getMessage()));
				Crashlytics.getInstance().core.logException(e);
			}
		}

		// Without a message, only the post-check callback is passed on
		if (result == null) {
			result = new Object[]{postMessageCallback};
		}

		return result;
	}

	@Override
	protected void onPostExecute(Object[] result) {
		super.onPostExecute(result);

		// Length 6 means a message was found. Length 1 means none was found, including after
		// network or parse errors.
		if (result.length > 1) {
			ApiServiceCompletion.CheckAppMessageCompletion messageCallback = (ApiServiceCompletion.CheckAppMessageCompletion) result[4];
			ApiServiceCompletion.PostCheckMessageCompletion postMessageCallback = (ApiServiceCompletion.PostCheckMessageCompletion) result[5];

			messageCallback.messageReceived((Integer) result[0], result[1].toString(), result[2].toString(), (Boolean) result[3],
					postMessageCallback);
		} else {
			ApiServiceCompletion.PostCheckMessageCompletion postMessageCallback = (ApiServiceCompletion.PostCheckMessageCompletion) result[0];

			postMessageCallback.shouldContinueAfterMessage(false);
		}
	}
}
