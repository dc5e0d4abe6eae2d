/*
 * Sends a caller-supplied string as a UTF-8 JSON body for sendJsonBody and chooses its headers
 * from token and action. A non-empty token gives a bearer Authorization header. With an empty
 * token, the action logInWithFB gets the fixed Parse application id, REST key, content type and
 * revocable-session headers, and any other action gets no headers.
 */
package ai.qik.net;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

class ParseBodyRequest extends StringRequest {

    final ApiClient client;
    final String token;
    final String action;
    final String body;

    ParseBodyRequest(ApiClient client, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String token, String sAction, String sBody) {
        super(method, url, listener, errorListener);
        this.client = client;
        this.token = token;
        this.action = sAction;
        this.body = sBody;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body sends no body bytes; any other text is encoded as UTF-8.
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();

        // token must be non-null, and action must also be non-null when token is empty, because
        // both are dereferenced here.
        if (!token.isEmpty()) {
            headers.put("Authorization", "bearer " + token);
        } else if (action.equals("logInWithFB")) {
            headers.put("X-Parse-Application-Id", "YOUR_PARSE_LOGIN_APP_ID");
            headers.put("Content-Type", "application/json");
            // Tells Parse to return a revocable session token for this login.
            headers.put("X-Parse-Revocable-Session", "1");
            headers.put("X-Parse-REST-API-Key", "YOUR_PARSE_REST_API_KEY");
        }

        return headers;
    }
}
