package ai.qik.net;

/**
 * Ignores errors, so a failed bar-chart request gives no feedback.
 */
class QuietErrorListener implements com.android.volley.Response.ErrorListener {

    final ApiClient client;

    QuietErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
    }
}
