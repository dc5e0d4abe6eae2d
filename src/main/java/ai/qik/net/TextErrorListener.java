/*
 * Reports a failed sendJsonBody call to the client's callback, passing the error message, possibly
 * null, in place of the body, with the action as key.
 */
package ai.qik.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TextErrorListener implements Response.ErrorListener {

    final ApiClient client;
    final String key;

    TextErrorListener(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        client.callback.onResult(error.getMessage(), key);
    }
}
