/*
 * A dialog button listener bound to one SslErrorHandler: a click tells the handler to proceed, so
 * loading continues despite the certificate error.
 */
package ai.qik.callback;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements  DialogInterface.OnClickListener
{
	final SslErrorHandler handler;
	final SslWebViewClient owner;
	
	SslProceedListener(SslWebViewClient owner, SslErrorHandler handler)
	{
		this.owner = owner;
		this. handler = handler;
	}
	 public void onClick(final DialogInterface dialog, final int id) {
		 handler.proceed();//continue loading request
	}
}
