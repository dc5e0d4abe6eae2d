/*
 * A WebView client that serves common static files from a disk cache, shows a progress bar while
 * pages load, keeps navigation on the current page's host, and closes the activity when the app
 * host's root page finishes loading. Each intercepted request first goes through cacheResource,
 * which registers the URL with UrlCache when its extension maps to a MIME type. getResponse then
 * returns the cached or freshly downloaded file, or null so the WebView fetches it itself.
 */
package ai.qik.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.UUID;

public class CacheWebViewClient extends WebViewClient implements WebComponent
{
	private UrlCache cache = null;
	ProgressBar progressBar;

	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Activity activity;



	public CacheWebViewClient(Activity a,ProgressBar progressBar){
		this.cache = new UrlCache(a); 
            	this.progressBar = progressBar;

		prefs = a.getSharedPreferences("app_creator_pref", Context.MODE_PRIVATE);
		editor = prefs.edit();
		activity = a;
	}

	public void cacheResource(String url){
		// The extension test uses the text after the last slash, so a query string hides it:
		// "app.js?v=2" ends in "?v=2", gets no MIME type and is not cached.
		String filename = url.substring(url.lastIndexOf("/") + 1);
		String mimeType = "";

		//getting mimetype
		if(filename.endsWith(".js")){
			mimeType = "text/javascript";
		}else if(url.endsWith(".jpg") || url.endsWith(".JPG")){
			mimeType = "image/jpg";
		}else if(url.endsWith(".jpeg") || url.endsWith(".JPEG")){
			mimeType = "image/jpeg";
		}else if(url.endsWith(".png") || url.endsWith(".PNG")){
			mimeType = "image/png";
		}else if(url.endsWith(".css")){
			mimeType = "text/css";
		}else if(url.endsWith(".pdf")){
			mimeType = "application/pdf";
		}else if(url.endsWith(".text")){
			mimeType = "text/plain";
		}else if(url.endsWith(".zip")){
			mimeType = "application/zip";
		}else if(url.endsWith(".svg")){
			mimeType = "image/svg+xml";
		}else if(url.endsWith(".xml")){
			mimeType = "text/xml";
		}

		// An unknown extension leaves the URL unregistered, so getResponse finds no entry and
		// returns null. Registered files live for 86400000 ms, which is 24 hours.
		if(!mimeType.isEmpty()){
			// The cached file is named after the whole URL, so equal file names in other folders or
			// hosts keep their own copies.
			this.cache.put(url, UUID.nameUUIDFromBytes(url.getBytes()).toString(), mimeType, "UTF-8",86400000L);
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String urlValue)
	{
		super.onPageFinished(view, urlValue);
		progressBar.setVisibility(View.GONE); //hide progress bar once completed loading
		Log.d("url urlValue === *==", urlValue);

		if(urlValue.equals("http://app-host.example/")){
			activity.finish();
		}
	}



	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
            	progressBar.setVisibility(View.VISIBLE); //show progress bar when starts to load page
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url)
	{

		// This runs off the UI thread. Because getResponse is synchronized, one download holds
		// back every other intercepted request until it ends.
		this.cacheResource(url);

	   return this.cache.getResponse(url);

	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only the app host's pages load here, beside the "Android" bridge; other sites open in
		// the browser. The closing page still loads, so that onPageFinished finishes.
		if (url.equals("http://app-host.example/") || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
			// TextUtils.equals counts two null hosts as equal. While the view has no URL yet,
			// String.valueOf gives "null", which has no host, so a link without a host also stays
			// in the WebView.
			return false;
		}
		// Returning true tells the WebView not to load the URL itself.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
