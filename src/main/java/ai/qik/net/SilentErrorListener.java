package ai.qik.net;

/**
 * The error callback does nothing, so a failed line-chart request leaves the chart as it was.
 */
class SilentErrorListener implements d.a.b.s.a_2 {

    final ApiClient client;

    SilentErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void a(d.a.b.x error) {
    }
}
