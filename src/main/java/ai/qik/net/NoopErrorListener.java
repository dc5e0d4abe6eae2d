/*
 * Error listener for loadComponents that discards every error, so a failed request adds no rows
 * and reports nothing.
 */
package ai.qik.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NoopErrorListener implements Response.ErrorListener {

    final ApiClient client;

    NoopErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
