package ai.qik.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Request used by loadComponents; the token header follows the same rule as the other token
 * requests.
 */
class TokenFormRequest extends d.a.b.a.m {

    final ApiClient client;
    final Map params;

    TokenFormRequest(ApiClient client, int method, String url, d.a.b.s.b_2<String> listener, d.a.b.s.a_2 errorListener, Map params) {
        super(method, url, listener, errorListener);
        this.client = client;
        this.params = params;
    }

    @Override
    public Map<String, String> h() {

        String key = "token";
        String defaultValue = "";
        String token = client.preferences.getString(key, defaultValue);

        Map<String, String> headers = new HashMap<>();

        if (!token.isEmpty()) {
            headers.put("Authorization", "bearer " + token);
        }

        return headers;
    }

    @Override
    protected Map<String, String> j() {
        return params;
    }
}
