package ai.qik.net;

/**
 * Ignores errors, so a failed bar-chart request gives no feedback.
 */
class QuietErrorListener implements d.a.b.s.a_2 {

    final ApiClient client;

    QuietErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void a(d.a.b.x error) {
    }
}
