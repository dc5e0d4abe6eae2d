package ai.qik.net;

/**
 * The error callback does nothing, so a failed line-chart request leaves the chart as it was.
 */
class SilentErrorListener implements com.android.volley.Response.ErrorListener {

    final ApiClient client;

    SilentErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
    }
}
