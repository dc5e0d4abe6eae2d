package ai.qik.net;

/**
 * Sends the error message through the same callback as successes, so callers must tell the two
 * apart by content, not by which method is called.
 */
class ErrorCallbackListener implements com.android.volley.Response.ErrorListener {

    final ApiClient client;
    final String key;

    ErrorCallbackListener(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        client.callback.onResult(error.getMessage(), key);
    }
}
