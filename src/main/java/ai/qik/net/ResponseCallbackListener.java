/*
 * Forwards a successful sendTokenRequest reply body unchanged to the client's callback, with the
 * action key as the second argument.
 */
package ai.qik.net;

import com.android.volley.Response;

class ResponseCallbackListener implements Response.Listener<String> {

    final ApiClient client;
    final String key;

    ResponseCallbackListener(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public void onResponse(String response) {
        client.callback.onResult(response, key);
    }
}
