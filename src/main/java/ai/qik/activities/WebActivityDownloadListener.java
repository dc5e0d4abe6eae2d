/*
 * Turns a download in WebActivity's web view into a load, in that same view, of the url from
 * AndroidJsBridge.resolveDownloadUrl; user agent, disposition, mime type and length are ignored.
 */
package ai.qik.activities;

import ai.qik.callback.AndroidJsBridge;

import android.webkit.DownloadListener;

class WebActivityDownloadListener implements DownloadListener {

    final WebActivity activity;

    WebActivityDownloadListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        url = AndroidJsBridge.resolveDownloadUrl(url);

        activity.webView.loadUrl(url);
    }
}
