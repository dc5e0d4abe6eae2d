package ai.qik.net;

/**
 * Ignores errors, so a failed component load leaves the table unchanged.
 */
class NoopErrorListener implements com.android.volley.Response.ErrorListener {

    final ApiClient client;

    NoopErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {

    }
}
