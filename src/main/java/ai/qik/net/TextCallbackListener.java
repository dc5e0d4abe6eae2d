/*
 * Forwards a successful sendJsonBody reply body unchanged to the client's callback, tagged with
 * the action given for that call.
 */
package ai.qik.net;

import com.android.volley.Response;

class TextCallbackListener implements Response.Listener<String> {

    final ApiClient client;
    final String key;

    TextCallbackListener(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public void onResponse(String response) {
        client.callback.onResult(response, key);
    }
}
