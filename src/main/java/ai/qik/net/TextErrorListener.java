package ai.qik.net;

/**
 * Sends error messages from sendJsonBody to the callback under the same action key as successes.
 */
class TextErrorListener implements com.android.volley.Response.ErrorListener {

    final ApiClient client;
    final String key;

    TextErrorListener(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        client.callback.onResult(error.getMessage(), key);
    }
}
