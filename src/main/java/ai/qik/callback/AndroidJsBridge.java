/*
 * Works in two halves joined through the page. The static resolveDownloadUrl builds the
 * javascript: URL a download listener loads, and that script calls back into getBase64FromBlobData
 * on the instance registered as Android. The saver decodes the data, writes a file, posts a
 * notification, and schedules a NotificationCanceler built from this bridge.
 */
package ai.qik.callback;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Registered on the WebViews as the JS interface "Android". A download the WebView cannot fetch
 * itself (a blob: or data: URL) is read in the page by the script resolveDownloadUrl returns and
 * handed back as a base64 data URL to getBase64FromBlobData, which saves it as a file and shows
 * notification 1 for a while.
 */
public class AndroidJsBridge {

    /**
     * Used both to create the channel and in the builder. On Android 8 and later, a notification
     * whose channel does not exist is not shown.
     */
    private static final String CHANNEL_ID = "downloads";

    Context context;
    /**
     * Set on every save, so it is null until the first download.
     */
    NotificationManager notificationManager;

    public AndroidJsBridge(Context context) {
        this.context = context;
    }

    /**
     * Returns what the download listeners load into the WebView: for a blob: or data: URL a script
     * that reads it as a data URL and passes it to Android.getBase64FromBlobData; for any other URL
     * a script that only logs it.
     */
    public static String resolveDownloadUrl(String url) {
        // Both blob: and data: URLs are read by XMLHttpRequest inside the page, where the blob is
        // still reachable.
        if (url.startsWith("blob") || url.startsWith("data:")) {
            // The callback runs only on status 200; any other status ends without a file.
            return "javascript: var xhr = new XMLHttpRequest();"
                    + "xhr.open('GET', '" + url + "', true);"
                    + "xhr.responseType = 'blob';"
                    + "xhr.onload = function(e) {"
                    + "  if (this.status == 200) {"
                    + "    var reader = new FileReader();"
                    + "    reader.onloadend = function() { Android.getBase64FromBlobData(reader.result); };"
                    + "    reader.readAsDataURL(this.response);"
                    + "  }"
                    + "};"
                    + "xhr.send();";
        }
        // Any other URL is only logged to the page console, and nothing is saved.
        return "javascript: console.log('Not a blob URL: " + url + "');";
    }

    /**
     * Saves a data URL ("data:<mime>;base64,<data>") into the app's Downloads folder and shows a
     * notification naming the file.
     */
    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data) {
        try {
            // For "data:text/plain;base64,..." the text between the first ':' and the first ';' is
            // "text/plain", which maps to extension "txt". Without a ';', substring throws and the
            // catch below logs it.
            String mimeType = base64Data.substring(base64Data.indexOf(':') + 1, base64Data.indexOf(';'));
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            // Everything after the first comma is decoded. Bad base64 throws
            // IllegalArgumentException, which is also caught below.
            byte[] bytes = Base64.decode(base64Data.substring(base64Data.indexOf(',') + 1), Base64.DEFAULT);

            // This is an app-specific folder, so no storage permission is needed.
            // getExternalFilesDir can return null, and mkdirs on it then throws into the catch.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            // A millisecond timestamp names the file, e.g. download_<millis>.txt. An unknown mime
            // type leaves the name without an extension.
            File file = new File(dir, "download_" + System.currentTimeMillis() + (extension != null ? "." + extension : ""));
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle("File downloaded")
                    .setContentText(file.getName());
            // The fixed id 1 means a newer download replaces the previous notification.
            notificationManager.notify(1, builder.build());
            // JavascriptInterface methods run on a WebView background thread, so the delayed task
            // is posted to the main looper and fires after 5000 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new NotificationCanceler(this), 5000);
        } catch (Exception e) {
            // Every failure is only logged; the page gets no result back.
            Log.e("AndroidJsBridge", "Download failed", e);
        }
    }
}
