package ai.qik.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Request used by loadLineChart; the parameters are passed through exactly as the caller supplied
 * them.
 */
class TokenParamsRequest extends d.a.b.a.m {

    final ApiClient client;
    final Map params;

    TokenParamsRequest(ApiClient client, int method, String url, d.a.b.s.b_2<String> listener, d.a.b.s.a_2 errorListener, Map params) {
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

        // An empty or absent token sends no Authorization header at all.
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
