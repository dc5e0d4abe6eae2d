/*
 * A dialog button listener bound to one SslErrorHandler: a click cancels that request, so the page
 * with the certificate error is not loaded.
 */
package ai.qik.callback;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements  DialogInterface.OnClickListener
{
	final SslErrorHandler handler;
	final SslWebViewClient owner;
	
	SslCancelListener(SslWebViewClient owner, SslErrorHandler handler)
	{
		this.owner = owner;
		this. handler = handler;
	}
	
	public void onClick(final DialogInterface dialog, final int id) {
		 handler.cancel();//cancel loading request
	}
}
