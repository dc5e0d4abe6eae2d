/*
 * Hosts a configured WebView that loads the page URL from the fragment arguments and lets the page
 * pick or photograph an image. onCreateView binds the views, applies cache, storage and script
 * settings, installs the download listener, the Android script bridge, FileChooserClient and
 * SslWebViewClient, and only then loads the URL. When the page asks for a file, FileChooserClient
 * stores the page's callback and opens a chooser with request code 1; onActivityResult answers
 * that callback with the picked URI or the camera file path and then clears it.
 */
package ai.qik.form;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ai.qik.callback.AndroidJsBridge;
import ai.qik.callback.AppHelper;
import ai.qik.callback.SslWebViewClient;
import ai.qik.callback.WebComponent;
import ai.qik.expensetracker.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WebFragment extends Fragment implements WebComponent {
    /**
     * Requested together by ensureStoragePermission, though only the write permission is checked
     * before the request.
     */
    private static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    WebView webView;
    /**
     * Opened in onCreate, which the fragment lifecycle runs before onCreateView reads
     * lastStoreDate from it.
     */
    SharedPreferences prefs;
    private ProgressBar progressBar;
    /**
     * Stays empty when the fragment has no urlValue argument.
     */
    private String pageUrl = "";
    private boolean isLoaded = false;
    private TextView prepareText;


    /**
     * Single-URI callback answered by responseDataForNotLollipop on KitKat and earlier, then
     * cleared.
     */
    private ValueCallback<Uri> fileCallback;

    /**
     * Pending page callback from onShowFileChooser; it is nulled after being answered so no later
     * result is delivered to it twice.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Holds a file: URI string for the photo the camera intent writes to; returned when the camera
     * answers without Intent data.
     */
    private String cameraImagePath;
    /**
     * Returned to fileCallback when a pre-Lollipop pick succeeds without Intent data.
     */
    private Uri fallbackUri = null;


    /**
     * Returns true only when write access is already granted; otherwise it starts an asynchronous
     * request with code 2 and returns false before the user has answered.
     */
    private static boolean ensureStoragePermission(Activity activity) {
        int currentPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (currentPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 2);
        } else {
            return true;
        }
        return false;
    }
    
    public static WebFragment newInstance() {
        WebFragment fragment = new WebFragment();
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Private preferences file whose lastStoreDate entry decides whether the preparation text
        // is shown.
        prefs = getActivity().getSharedPreferences("app_creator_pref", Context.MODE_PRIVATE);
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_web, container, false);
            if (getArguments() != null && getArguments().containsKey("urlValue")) {
                this.pageUrl = getArguments().getString("urlValue");
            }
            this.bindViews(rootView);
            // Shown while the page loads; SslWebViewClient is handed the bar and prepareText
            // below.
            this.progressBar.setVisibility(View.VISIBLE);
            // Today's date in day/month/year form; when lastStoreDate is absent or holds a
            // different day, the preparation text becomes visible.
            String str = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
            if (!prefs.getString("lastStoreDate", "").equals(str)) {
                this.prepareText.setVisibility(View.VISIBLE);
            }
            // The CookieManager is shared by the whole process, so this setting reaches every
            // WebView, not only this one.
            CookieManager.getInstance().setAcceptCookie(true);
            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setAppCacheEnabled(true); // cache enabled
            settings.setDatabaseEnabled(true); // Database cache
            settings.setDatabasePath("/data/data/"
                    + webView.getContext().getPackageName() + "/databases/");
            // Set application cache directory
            settings.setAppCachePath(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Serves cached resources even when expired and uses the network only on a cache miss,
            // so the page can show old content until the cache is cleared.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setAppCacheEnabled(true);
            // Lets page scripts open windows through window.open without a user gesture.
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Enable WebView with viewport support
            settings.setUseWideViewPort(true);
            settings.setSavePassword(true);
            settings.setSaveFormData(true);// Can save form data
            settings.setDatabaseEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON); //Support plugin
            settings.setUseWideViewPort(true); //Support a web page show the whole
            // Together with the wide viewport, zooms out so the page's full width fits the screen.
            settings.setLoadWithOverviewMode(true);

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Downloads started by the page go to NativeWebDownloadListener, which is given this
            // fragment.
            webView.setDownloadListener(new NativeWebDownloadListener(WebFragment.this));
            // Page scripts reach AndroidJsBridge through the global name Android.
            webView.addJavascriptInterface(new AndroidJsBridge(getContext()), "Android");
            settings.setPluginState(WebSettings.PluginState.ON);
            // The return value is ignored, so the page loads whether or not storage access is
            // already granted.
            ensureStoragePermission(getActivity());
            webView.setWebChromeClient(new WebChromeClient());
            // Replaces the plain client set on the line above, so FileChooserClient is the one in
            // effect.
            webView.setWebChromeClient(new FileChooserClient());
            SslWebViewClient webViewClient = new SslWebViewClient(getActivity(), progressBar, prepareText);
            webView.setWebViewClient(webViewClient);
            Log.d("WebFragment", "WebView URL *==" + this.pageUrl);
            // Loaded only after every setting and client is in place, so the first page already
            // gets the cache mode, bridge and file chooser.
            this.webView.loadUrl(this.pageUrl);
            this.webView.setHorizontalScrollBarEnabled(false);
        } catch (Exception e) {
            // Any failure during setup ends in a generic error toast; the returned view may then
            // be null (inflation failed) or only partly configured.
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.msg_error), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the chooser started by FileChooserClient (request 1) on Lollipop and later,
        // and request 2 with a pending fileCallback on KitKat and earlier; every other result goes
        // to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 1 || filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }

            // Stays null on cancel or when nothing usable came back, and the WebView treats a null
            // array as a cancelled pick.
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK without Intent data means the camera wrote to EXTRA_OUTPUT, so the
                // stored file: path is returned; a gallery pick instead comes back as the Intent's
                // data string.
                if (data == null && cameraImagePath != null) {
                    results = new Uri[]{Uri.parse(cameraImagePath)};
                } else if (data != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            filePathCallback.onReceiveValue(results);
            // With the callback nulled, a later unrelated result for request 1 fails the check
            // above and falls through to the superclass.
            filePathCallback = null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode == 2 && fileCallback != null) {
                responseDataForNotLollipop(requestCode, resultCode, data);
            } else {

                super.onActivityResult(requestCode, resultCode, data);


            }
        }

    }

    /**
     * Handle activity for 5.0 below devices
     */

    private void responseDataForNotLollipop(int requestCode, int resultCode, Intent data) {
        // Repeats the caller's request-code and callback checks; a successful pick yields the
        // Intent's data URI, or fallbackUri when no Intent came back, and any other outcome yields
        // null.
        if (requestCode == 2) {
            if (this.fileCallback == null)
                return;
            Uri Result = null;

            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (data == null) {
                        // No data returned: fall back to the stored URI
                        Result = fallbackUri;

                    } else {

                        // Here data is non-null and resultCode is already RESULT_OK, so this
                        // always reads data.getData().
                        Result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

                    }
                } catch (Exception e) {
                    // A failure while reading the result is shown as a toast, and the callback
                    // still receives whatever Result held.
                    Toast.makeText(getActivity().getApplicationContext(), "activity :" + e, Toast.LENGTH_LONG).show();
                }
            }

            // Answered even on cancel so the page is not left waiting, then cleared like
            // filePathCallback.
            this.fileCallback.onReceiveValue(Result);
            this.fileCallback = null;

            return;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to request 101, warning about the camera first and storage second; a full
        // grant shows nothing and nothing is retried.
        if (requestCode == 101) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity().getApplicationContext(), "Acme Requires Access to Camara.", Toast.LENGTH_SHORT).show();
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity().getApplicationContext(), "Acme Requires Access to Your Storage.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Must run before webView, progressBar or prepareText are used; onCreateView calls it right
     * after inflating.
     */
    public void bindViews(View view) {
        this.webView = view.findViewById(R.id.webView);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.prepareText = view.findViewById(R.id.tvFirstTimePrepare);
    }

    public void loadWebUrl(String url) {
        Log.d("WebFragment", "loadWebURL WebView URL *==" + url);

        // Before onCreateView has bound the views, webView is null and the URL is dropped, not
        // queued.
        if (this.webView != null) {
            this.webView.loadUrl(url);
        }

    }
    // chromeclient
    public class FileChooserClient extends WebChromeClient {
        /**
         * Claims the request only when AppHelper.checkPermissions passes: any still-pending
         * callback is first answered with null, the new one is stored, and an image chooser is
         * launched, with a camera option when a camera app exists and the temp file could be
         * created.
         */
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {

            if (AppHelper.checkPermissions(getActivity())) {
                if (WebFragment.this.filePathCallback != null) {
                    WebFragment.this.filePathCallback.onReceiveValue(null);

                }
                WebFragment.this.filePathCallback = filePathCallback;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera option exists only if some installed app handles
                // ACTION_IMAGE_CAPTURE.
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e("WebFragment", "Unable to create Image File", ex);
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // Stored with a file: prefix so onActivityResult can turn it straight into
                        // a URI for the page.
                        cameraImagePath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        // Dropping the intent leaves the chooser with only the image picker.
                        takePictureIntent = null;
                    }
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                // Makes the picker the main target and lists the camera intent as an extra initial
                // choice, giving one picker entry plus one camera entry when both exist, or the
                // picker alone.
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Request code 1 is what onActivityResult matches to route the pick back to
                // filePathCallback.
                startActivityForResult(chooserIntent, 1);
                return true;
            }
            // Without the permissions the chooser is not claimed, so the WebView answers the page.
            return false;
        }
    }

    /**
     * Creates an empty JPEG in the shared public Pictures folder; createTempFile adds random
     * digits after the JPEG_<yyyyMMdd_HHmmss>_ prefix, so two photos in the same second still get
     * separate files, and it throws IOException when the directory can't be written.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName,  /* prefix */".jpg",         /* suffix */storageDir      /* directory */);
        return imageFile;
    }


}
