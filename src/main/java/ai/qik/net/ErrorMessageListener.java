package ai.qik.net;

/**
 * Passes the error message to the success callback along with the action.
 */
class ErrorMessageListener implements com.android.volley.Response.ErrorListener {

    final ApiClient client;
    final String key;

    ErrorMessageListener(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        client.callback.onResult(error.getMessage(), key);
    }
}
