/*
 * Turns a download in WebFragment's web view into a load, in that same view, of the url from
 * AndroidJsBridge.resolveDownloadUrl; user agent, disposition, mime type and length are ignored.
 */
package ai.qik.form;

import ai.qik.callback.AndroidJsBridge;

import android.webkit.DownloadListener;

class NativeWebDownloadListener implements DownloadListener {
    final WebFragment fragment;

    NativeWebDownloadListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        url = AndroidJsBridge.resolveDownloadUrl(url);

        fragment.webView.loadUrl(url);
    }
}
