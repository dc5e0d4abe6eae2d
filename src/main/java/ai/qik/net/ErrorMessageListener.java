/*
 * Reports a failed sendParseRequest to the client's callback, sending the error message and the
 * action key through the same onResult used for successful replies.
 */
package ai.qik.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorMessageListener implements Response.ErrorListener {

    final ApiClient client;
    final String key;

    ErrorMessageListener(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        client.callback.onResult(error.getMessage(), key);
    }
}
