/*
 * Form request used by loadBarChart: its headers carry the saved token, and its body is the
 * caller's map.
 */
package ai.qik.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class AuthParamsRequest extends StringRequest {

    final ApiClient client;
    final Map params;

    AuthParamsRequest(ApiClient client, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map params) {
        super(method, url, listener, errorListener);
        this.client = client;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Read each time Volley builds headers, so a token saved after queueing is still used; a
        // missing key yields "" and no header.
        String token = client.preferences.getString("token", "");

        Map<String, String> headers = new HashMap<>();

        if (!token.isEmpty()) {
            // Example: a saved token abc gives the header Authorization: bearer abc.
            headers.put("Authorization", "bearer " + token);
        }

        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
