package ai.qik.net;

/**
 * Forwards the response to client.callback, tagged with the action.
 */
class PayloadCallbackListener implements d.a.b.s.b_2<String> {

    final ApiClient client;
    final String key;

    PayloadCallbackListener(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public void a(String response) {
        client.callback.onResult(response, key);
    }
}
