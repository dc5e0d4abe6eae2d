/*
 * Shows the sign-up web page in a WebView; the address comes from the wAppInfo JSON string stored
 * in prefs, whose appname is formatted into the appNameBaseURL resource. The WebView settings
 * follow WebActivity's cache-first, JavaScript and storage setup and expose the same Android
 * bridge. They use a plain WebChromeClient, so file inputs on the page are not handled, and a
 * CacheWebViewClient given only the progress bar. Any exception shows an error toast and leaves
 * the page blank.
 */
package ai.qik.activities;

import ai.qik.AppActivity;
import ai.qik.callback.AndroidJsBridge;
import ai.qik.callback.CacheWebViewClient;
import ai.qik.expensetracker.R;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONObject;

public class WebSignUpAct extends AppActivity {

    private WebView webView;

    private ProgressBar progressBar;

    /**
     * Parsed from the wAppInfo preference; stays null if parsing fails.
     */
    JSONObject appInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.act_websignup);
            // Runs right after setContentView, so webView exists before its settings are read.
            bindViews();
            // An absent key yields an empty string, which the JSONObject constructor rejects, so
            // every later step is skipped.
            appInfo = new JSONObject(prefs.getString("wAppInfo", ""));
            String url = getString(R.string.appNameBaseURL, appInfo.getString("appname"));
            CookieManager.getInstance().setAcceptCookie(true);
            WebSettings webSetting = webView.getSettings();
            webSetting.setDomStorageEnabled(true);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setAppCacheEnabled(true);
            webSetting.setDatabaseEnabled(true);
            webSetting.setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
            String fileName = getApplicationContext().getFilesDir().getAbsolutePath() + "/cache";
            webSetting.setAppCachePath(fileName);
            webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Cached pages are used even when stale, so updated sign-up content appears only when
            // the cache has no copy.
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSetting.setAppCacheEnabled(true);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webSetting.setUseWideViewPort(true);
            webSetting.setSavePassword(true);
            webSetting.setSaveFormData(true);
            webSetting.setPluginState(WebSettings.PluginState.ON);
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.addJavascriptInterface(new AndroidJsBridge(WebSignUpAct.this), "Android");
            webSetting.setPluginState(WebSettings.PluginState.ON);

            CacheWebViewClient client = new CacheWebViewClient(this,progressBar);
            webView.setWebViewClient(client);
            webView.loadUrl(url);

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(WebSignUpAct.this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    // Looks up the views of the layout
    public void bindViews(){
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }
}
