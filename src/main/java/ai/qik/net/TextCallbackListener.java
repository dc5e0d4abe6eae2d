package ai.qik.net;

/**
 * Forwards the response from sendJsonBody to client.callback under the action key.
 */
class TextCallbackListener implements com.android.volley.Response.Listener<String> {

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
