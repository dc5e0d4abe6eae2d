/*
 * Reports a failed sendTokenRequest to the client's callback, passing the error message, which may
 * be null, in place of a reply body, with the action key.
 */
package ai.qik.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorCallbackListener implements Response.ErrorListener {

    final ApiClient client;
    final String key;

    ErrorCallbackListener(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        client.callback.onResult(error.getMessage(), key);
    }
}
