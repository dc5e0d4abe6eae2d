/*
 * Error listener for loadPieChart that drops every error, so a failed request leaves the pie chart
 * unchanged and reports nothing.
 */
package ai.qik.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SilentErrorListener implements Response.ErrorListener {

    final ApiClient client;

    SilentErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
