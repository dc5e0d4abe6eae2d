/*
 * A Runnable that, when run, cancels notification id 1 on the given bridge's notificationManager.
 */
package ai.qik.callback;

class NotificationCanceler implements Runnable
{
	final AndroidJsBridge service;
	
	NotificationCanceler(AndroidJsBridge service)
	{
		this.service = service; 
	}
	
	@Override
	public void run() 
	{
		service.notificationManager.cancel(1);// to cancel the notification 
	}
}
