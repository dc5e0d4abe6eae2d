/*
 * Hosts the web app in a WebView loaded from the urlValue extra, with JavaScript, DOM storage,
 * cache-first loading, a download listener and an AndroidJsBridge exposed as Android. When the
 * page asks for a file, FileChooserChromeClient keeps the page's callback in
 * filePathCallbackLollipop, offers a camera capture into a fresh temp file next to a content
 * picker, and launches the chooser with request code 1. onActivityResult then answers that
 * callback with the picked Uri or the camera file path, clears it and deletes the camera file.
 * Back presses and the home button both go through a Yes/No exit dialog, and a missing camera or
 * storage permission for request 101 ends the activity.
 */
package ai.qik.activities;

import ai.qik.AppActivity;
import ai.qik.callback.AndroidJsBridge;
import ai.qik.callback.AppHelper;
import ai.qik.callback.SslWebViewClient;
import ai.qik.callback.WebComponent;
import ai.qik.expensetracker.R;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WebActivity extends AppActivity implements WebComponent {

    private static final String _TAG = "WebActivity";

    /**
     * The page's pending callback from onShowFileChooser; it is answered with null before being
     * replaced and set to null after onActivityResult, so each request gets exactly one answer.
     */
    private ValueCallback<Uri[]> filePathCallbackLollipop;

    /**
     * Single-Uri callback answered on the pre-Lollipop branch of onActivityResult.
     */
    private ValueCallback<Uri> filePathCallback;

    /**
     * file: URI string of the latest camera temp file, or null until the chooser has created one.
     */
    private String cameraImagePath;

    WebView webView;
    private ProgressBar progressBar;
    private TextView firstTimeMessage;

    // Creates an empty image file for the camera to write into
    private File createImageFile() throws IOException {
        // Names start with Img_ and a timestamp to the second; createTempFile adds a unique
        // suffix, so two picks within the same second do not collide.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Img_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/ExpenseTracker");
        // mkdir creates only the last folder level and its result is ignored; if the folder still
        // does not exist, createTempFile throws IOException.
        if (!storageDir.exists())
            storageDir.mkdir();
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            // On Lollipop and later the array callback from FileChooserChromeClient is answered;
            // older versions use the single-Uri callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;
                //Check if response is positive
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == 1) {
                        if (null == filePathCallbackLollipop) {
                            return;
                        }
                        // With no Intent data, the camera wrote to EXTRA_OUTPUT, so the saved
                        // cameraImagePath is returned; otherwise the picker's data string is the
                        // chosen Uri.
                        if (data == null) {
                            if (null != cameraImagePath) {
                                Log.d(_TAG, "onActivityResult: *==" + cameraImagePath);
                                results = new Uri[]{Uri.parse(cameraImagePath)};
                            }
                        } else {
                            String dataString = data.getDataString();
                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString)};
                            }
                        }
                        Log.d(_TAG, "onActivityResult results *==" + results);
                    }
                }
                // Cancelled results and other request codes arrive here with results still null,
                // which tells the page nothing was chosen; clearing the field lets the next
                // chooser start fresh.
                filePathCallbackLollipop.onReceiveValue(results);
                filePathCallbackLollipop = null;
                Log.d(_TAG, "onActivityResult mCM *==" + cameraImagePath);
                // Deletes the file at cameraImagePath each time the chooser returns, whichever
                // option was used; the field itself keeps its value.
                if (null != cameraImagePath) {
                    File file = new File(cameraImagePath);
                    file.getAbsoluteFile().delete();
                }
            } else {
                if (requestCode == 1) {
                    if (null == filePathCallback) return;

                    // A cancelled result or missing data answers the page with null.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                }
            }
        }catch(Exception e){
            Log.d(_TAG,"onActivityResult e *=="+e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the activity directly; the ExitDialogListener handles both answers of
        // the dialog.
        showExitDialog();
    }

    private void showExitDialog(){
        ExitDialogListener listener = new ExitDialogListener(WebActivity.this);
        new AlertDialog.Builder(WebActivity.this)
                .setMessage(getString(R.string.msg_exit_popup))
                .setPositiveButton("Yes", listener)
                .setCancelable(false)
                .setNegativeButton("No", listener)
                .show();
    }

    /**
     * Takes over file inputs from the page and returns true, so the WebView waits until
     * filePathCallbackLollipop is answered in onActivityResult.
     */
    public class FileChooserChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {

            // Without the permissions the chooser is not claimed, so the WebView answers the page
            // itself and a later tap can ask again.
            if (!AppHelper.checkPermissions(WebActivity.this)) {
                return false;
            }
            // Any earlier request that is still open is answered with null before the new callback
            // is kept.
            if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
            }
            filePathCallbackLollipop = filePath;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When an app handles capture, a temp file is created and its Uri is set as
            // EXTRA_OUTPUT; if the file cannot be created, the capture intent is dropped from the
            // chooser.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                //Create the file where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException ex) {
                    //Error Occurred while creating the File
                    Log.e(_TAG, "Image file creation failed", ex);
                }
                //Continue only if the file was successfully created
                if (photoFile != null) {
                    // Stored with a file: prefix so onActivityResult can parse it directly into a
                    // Uri for the page.
                    cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    Uri photoUri = Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                } else {
                    takePictureIntent = null;
                }

            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            // Request code 1 is the value onActivityResult matches to route the answer back to the
            // page.
            startActivityForResult(chooserIntent, 1);

            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Null when the activity is started without the urlValue extra that
        // SplashActivity.openWebApp supplies.
        String urlValue = getIntent().getStringExtra("urlValue");

        bindViews();
        progressBar.setVisibility(View.VISIBLE);

        // The first-time message is shown unless lastStoreDate equals today's date in dd/MM/yyyy
        // form; this class only reads that key.
        String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance()
                .getTime());
        String lastStoreDate = prefs.getString("lastStoreDate", "");
        if(!lastStoreDate.equals(currentDate)){
            firstTimeMessage.setVisibility(View.VISIBLE);
        }
        // The returned flag is ignored here; the chooser checks the permissions again before each
        // use.
        AppHelper.checkPermissions(WebActivity.this);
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

        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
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
        webSetting.setLoadsImagesAutomatically(true);
        // Secure pages may load passive content such as images from non-secure URLs, but not scripts.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebChromeClient(new FileChooserChromeClient());

        // Receives the progress bar and the first-time message views along with this activity.
        SslWebViewClient client = new SslWebViewClient(this, progressBar, firstTimeMessage);
        webView.setWebViewClient(client);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

	    webView.setDownloadListener(new WebActivityDownloadListener(WebActivity.this));

        // Exposes AndroidJsBridge to page scripts under the global name Android; its annotated
        // methods become callable from JavaScript.
        webView.addJavascriptInterface(new AndroidJsBridge(WebActivity.this), "Android");

        webSetting.setPluginState(WebSettings.PluginState.ON);


        Log.d(_TAG, "urlValue *== "+urlValue);
        webView.loadUrl(urlValue);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button is treated like back, so it also opens the exit dialog.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 101 the camera is checked before storage; whichever permission is still
        // missing shows its toast and closes the activity, and if both are granted the activity
        // stays open.
        if(requestCode == 101){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Tallybook Requires Access to Camara.", Toast.LENGTH_SHORT).show();
                finish();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Tallybook Requires Access to Your Storage.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    // Looks up the views of the layout
    public void bindViews(){
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        firstTimeMessage = (TextView)findViewById(R.id.tvFirstTimePrepare);
    }

}
