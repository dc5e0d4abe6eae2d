/*
 * A WebView client that shows a progress bar during loads, serves static files through the same
 * extension-based UrlCache scheme, and records the day a page finished while a status view was
 * shown. It answers certificate errors with a dialog. Requests pass through cacheResource and then
 * getResponse, as in the other client, and a null response lets the WebView fetch the file itself.
 * Certificate errors reach onReceivedSslError, whose dialog holds the handler until the user
 * presses Cancel.
 */
package ai.qik.callback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class SslWebViewClient extends WebViewClient implements WebComponent
{
	private UrlCache cache = null;
	ProgressBar progressBar;
	TextView statusView;

	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Activity activity;
	
	public SslWebViewClient(Activity a, ProgressBar progressBar, TextView statusView){
		this.cache = new UrlCache(a);
		this.progressBar = progressBar;
		// A null status view leaves the field null, and onPageFinished checks for that before
		// using it.
		if(statusView!=null) {
			this.statusView = statusView;
		}
		prefs = a.getSharedPreferences("app_creator_pref", Context.MODE_PRIVATE);
		editor = prefs.edit();
		activity = a;
	}

	public void cacheResource(String url){
		// As in the other client, the extension is read after the last slash, so a URL with a
		// query string is not cached.
		String filename = url.substring(url.lastIndexOf("/") + 1);
		String mimeType = "";
		//getting mimetype based on filename extension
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

		// The status view is hidden on the first finished page while it is visible. Later pages
		// find it gone and skip the date write.
		if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
			statusView.setVisibility(View.GONE);
			// A fresh editor is taken from prefs. apply updates the in-memory preferences at once
			// and writes to disk in the background.
			editor = prefs.edit();
			// The date is stored as day/month/four-digit year with slashes, formatted in the
			// device's default locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			Calendar calendar = Calendar.getInstance();
			String date = dateFormat.format(calendar.getTime());
			editor.putString("lastStoreDate", date);
			editor.apply();
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int code, String desc, String failing)
	{

	}
	
	@Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError er)
	{
		Log.d("WebViewClientImpl", "onReceivedSslError *== "+handler);
		Log.d("WebViewClientImpl", "onReceivedSslError er *== "+er);
		
    	final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	
    	builder.setTitle("SSL Certificate Error");
    	String message = "SSL Certificate error.";
    	
    	// Only these four codes get their own text; any other primary error keeps the generic
    	// message.
    	switch (er.getPrimaryError())
    	{
	    	case SslError.SSL_EXPIRED:
	    		message = "The certificate has expired.";
	    	break;
	    	
	    	case SslError.SSL_IDMISMATCH:
	    		message = "The certificate Hostname mismatch.";
	    	break;
	    	
	    	case SslError.SSL_NOTYETVALID:
	    		message = "The certificate is not yet valid.";
	    	break;
	    	
	    	case SslError.SSL_UNTRUSTED:
	    		message = "The certificate authority is not trusted.";
	    	break;
    	}
    	
    	// The page is not loaded over an unverified connection: the only answer is Cancel.
    	builder.setMessage(message);
    	
    	// Pressing Cancel calls handler.cancel() through SslCancelListener; until then the request
    	// waits on the handler.
    	builder.setNegativeButton("Cancel", new SslCancelListener(this, handler));
    	
    	final AlertDialog alert = builder.create();
    	alert.show();
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
           progressBar.setVisibility(View.VISIBLE); //show progress bar when starts to load page
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url)
	{

		// This runs off the UI thread, and the synchronized getResponse makes concurrent requests
		// wait while one file downloads.
		this.cacheResource(url);

		return this.cache.getResponse(url);
	}

	
	
}
