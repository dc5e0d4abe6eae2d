/*
 * Error listener for loadBarChart that ignores every error, so a network failure leaves the bar
 * chart unchanged and unreported.
 */
package ai.qik.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class QuietErrorListener implements Response.ErrorListener {

    final ApiClient client;

    QuietErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
