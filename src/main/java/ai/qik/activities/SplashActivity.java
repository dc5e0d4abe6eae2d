/*
 * Runs the launch screen: it reads a JSON config bundled as an asset, uses it to choose between an
 * animated logo and a full-screen splash image, and after a delay asks a remote store for an
 * update record. onCreate must run first, because it sets the appInfo and prefs that checkVersion
 * and onResult rely on. The reply arrives in onResult, which shows either a blocking or an
 * optional update dialog, or, when no update exists, saves the softUpdate value and moves on to
 * MobileCheckAct. The checkingVersion and updateDialogShown flags stop onResume from starting
 * another check while a request is out or after a dialog has appeared.
 */
package ai.qik.activities;

import ai.qik.api.RequestHandler;
import ai.qik.api.ResultCallback;
import ai.qik.callback.AppHelper;
import ai.qik.callback.WebComponent;
import ai.qik.expensetracker.R;
import ai.qik.net.ParseCache;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.parse.ParseObject;

import java.io.InputStream;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements WebComponent,ai.qik.net.ResultCallback,ResultCallback {

    private static final String _TAG = "SplashActivity";

    private TextView packageNameView;

    /**
     * Parsed build config from the appinfo.txt asset; it supplies the checkVersionId and wAppInfo
     * objects and the optional splash_screen key.
     */
    private JSONObject appInfo;
    private TextView appNameView;

    private RelativeLayout splashLayout;
    private ImageView logoView;

    /**
     * Private app_creator_pref store; the softupdate int is written here by every version check
     * that finds no mandatory update.
     */
    private SharedPreferences prefs;
    /**
     * Set when a version request goes out and cleared when its CheckVersion reply arrives, so
     * onResume does not schedule a second check in between.
     */
    private boolean checkingVersion = false;

    /**
     * Set once either update dialog is shown; after that, onResume schedules no further checks
     * unless something resets this flag.
     */
    boolean updateDialogShown = false;

    AppHelper appHelper;

    long startTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Everything shares one try block: if readAppInfo returns an empty string, the JSONObject
        // constructor throws, so bindViews and the splash setup are skipped and only the error
        // toast appears.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.splash_screen);
            appHelper = new AppHelper(SplashActivity.this);
            prefs = getSharedPreferences("app_creator_pref", Context.MODE_PRIVATE);
            // Fetch build Config Object
            appInfo = new JSONObject(readAppInfo());
            // Bind Views
            bindViews();

            PackageManager packageManager = getPackageManager();
            Log.d(_TAG, "VC= *==" + packageManager.getPackageInfo(getPackageName(), 0).versionCode);
            Log.d(_TAG, "VN= *==" + packageManager.getPackageInfo(getPackageName(), 0).versionName);
            Log.d(_TAG, "PackageName= *==" + getPackageName());

            // Set The Package Name
            packageNameView.setText(getPackageName());

            // A present, non-empty splash_screen value puts the bundled splash drawable behind the
            // layout; a missing, null or empty value falls back to showing the logo with the
            // zoomout animation.
            if (appInfo.has("splash_screen")) {
                if (appInfo.isNull("splash_screen") || appInfo.getString("splash_screen").isEmpty()) {
                    logoView.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
                    logoView.startAnimation(animation);
                } else {
                    splashLayout.setBackgroundResource(R.drawable.splash_screen);
                }
            } else {
                logoView.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
                logoView.startAnimation(animation);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.msg_error), Toast
                .LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
	    // The check is delayed 1500 ms so the splash is visible first, and it is skipped once a
	    // dialog has appeared or while an earlier request is still out.
	    if(!updateDialogShown){
            if(!checkingVersion)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkVersion();
                    }
                }, 1500);
        }
    }

    /**
     * Fetches the app_CheckVersion record whose objectId comes from appInfo's checkVersionId,
     * tagged CheckVersion so that onResult can route the reply; this activity is registered as the
     * handler's listener.
     */
    final void checkVersion() {

        try {
            checkingVersion = true;
            RequestHandler handler = new RequestHandler();
            handler.listener = this;
            JSONObject checkVersionObj = appInfo.getJSONObject("checkVersionId");
            String checkVersObjId = checkVersionObj.getString("objectId");
            Log.d(_TAG, "CheckVersion objectId= *== " + checkVersObjId);
            handler.fetchObject("app_CheckVersion", checkVersObjId, "CheckVersion");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Receives object replies from RequestHandler; every reply is logged as JSON, but only the
     * CheckVersion tag is acted on.
     */
    @Override
    public void onResult(Object object, String requestTag) {
        Log.d(_TAG, requestTag + " *==" + ParseCache.getConverter().toJson(object));
        if (requestTag.equalsIgnoreCase("CheckVersion")) {

            try {
                // Cleared before the record is read, so if no dialog follows, a later onResume can
                // check again.
                checkingVersion = false;
                ParseObject checkVersion = (ParseObject) object;
                if (checkVersion != null) {
                    // updateAvailable chooses between a dialog and moving on; inside an update,
                    // mandatory picks the forced dialog, which stores nothing, over the soft
                    // dialog, which first saves softUpdate.
                    boolean updateAvailable = checkVersion.getBoolean("updateAvailable");
                    if (updateAvailable) {
                        boolean mandatory = checkVersion.getBoolean("mandatory");
                        if (mandatory) {
                            //Mandatory update and show mandatory update dialog
                            showForceUpdateDialog(checkVersion.getString("appUrl"));
                        } else if (!mandatory) {
                            //Soft update
                            SharedPreferences.Editor prefsEditor = prefs.edit();
                            // The value is read from the record field softUpdate but stored under
                            // the lowercase key softupdate, so readers must use the lowercase
                            // name.
                            prefsEditor.putInt("softupdate", checkVersion.getInt("softUpdate"));
                            prefsEditor.apply();
                            showSoftUpdateDialog(checkVersion.getString("appUrl"));
                        }
                    } else if (!updateAvailable) {

                        // No update available for both soft & hard
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putInt("softupdate", checkVersion.getInt("softUpdate"));
                        prefsEditor.apply();
                        // Only this branch navigates on its own; on both dialog paths, what
                        // happens next is left to the dialog listeners.
                        proceedToNext();
                    }
                } else {
                    // A null record shows an error toast and leaves the user on the splash screen.
                    Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
                
                } catch (Exception e) {
                    Log.e(_TAG, e.getMessage(), e);
                    Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Both buttons share one SplashUpdateDialogListener that holds the store url, and
     * setCancelable(false) stops back presses or outside taps from dismissing the dialog, so a
     * button is the only way out.
     */
    public void showForceUpdateDialog(String url) {
        SplashUpdateDialogListener listener = new SplashUpdateDialogListener(SplashActivity.this, url);
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(getString(R.string.msg_compulsary_update))
                .setPositiveButton("Yes", listener)
                .setCancelable(false)
                .setNegativeButton("No", listener)
                .show();
        // Set after the dialog is shown, so later onResume calls skip the version check.
        updateDialogShown = true;
    }

    /**
     * Same layout as the forced dialog, but both answers go to a SplashRetryDialogListener that
     * holds the url.
     */
    public void showSoftUpdateDialog(String url) {
        SplashRetryDialogListener listener = new SplashRetryDialogListener(SplashActivity.this, url);
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(getString(R.string.msg_update_available))
                .setPositiveButton("Yes", listener)
                .setCancelable(false)
                .setNegativeButton("No", listener)
                .show();
        updateDialogShown = true;
    }

    /**
     * Waits 1000 ms, then opens MobileCheckAct and finishes the splash, so back does not return to
     * it.
     */
    public void proceedToNext() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, MobileCheckAct.class);
                startActivity(i);
                finish();
            }
        }, 1000);
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated splash_screen
     * layout.
     */
    public void bindViews() {
        packageNameView = (TextView) findViewById(R.id.pack_name);
        appNameView = (TextView) findViewById(R.id.app_name);
        splashLayout = (RelativeLayout) findViewById(R.id.rlSplashScreen);
        logoView = (ImageView) findViewById(R.id.ivAppLogo);
    }

    /**
     * Builds the web app address by formatting the appNameBaseURL string with wAppInfo's appname,
     * and passes it in the urlValue extra that WebActivity.onCreate reads.
     */
    final void openWebApp() {
        try {
            JSONObject appConfig = appInfo.getJSONObject("wAppInfo");
            String appName = appConfig.getString("appname");
            String url = getString(R.string.appNameBaseURL, appName);
            Intent intent = new Intent(getApplicationContext(), WebActivity.class);
            intent.putExtra("urlValue", url);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the whole asset in a single read sized by available() and decodes it with the platform
     * default charset; on failure it toasts and returns an empty string.
     */
    public String readAppInfo() {
        try {
            AssetManager am = getApplicationContext().getAssets();
            InputStream is = am.open("appinfo.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer);
            return text;

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
        return "";
    }

    /**
     * The string-content callback from the other ResultCallback interface does nothing; only
     * object replies are handled.
     */
    @Override
    public void onResult(String content, String requestTag) {

    }
}
