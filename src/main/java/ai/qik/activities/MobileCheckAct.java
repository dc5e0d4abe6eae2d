/*
 * Does its whole job in onCreate: it parses the asset JSON, writes the config strings in a single
 * editor apply, routes on the stored login flag and then removes itself.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Opened by the splash screen after the version check. Copies the app config from the appinfo
 * asset into the preferences, then opens the menu when a user is logged in, else the login screen.
 */
public class MobileCheckAct extends AppCompatActivity {

    /**
     * These config entries are copied as plain strings. getString throws when one is missing,
     * which skips apply, so nothing from that run is stored.
     */
    static final String[] WS_KEYS = {"wsGetForm", "wsGetSingleRecord", "wsInsertRecords",
            "wsUpdateRecords", "wsImageUpload", "wsDeleteRecords"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            SharedPreferences prefs = getSharedPreferences("app_creator_pref", Context.MODE_PRIVATE);
            InputStream is = getAssets().open("appinfo.txt");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            JSONObject appInfo = new JSONObject(new String(buffer));

            SharedPreferences.Editor prefsEditor = prefs.edit();
            // wAppInfo is an object, so it is stored as its JSON text and must be parsed again
            // when read.
            prefsEditor.putString("wAppInfo", appInfo.getJSONObject("wAppInfo").toString());
            for (String key : WS_KEYS) {
                prefsEditor.putString(key, appInfo.getString(key));
            }
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the values for the screen started next.
            prefsEditor.apply();

            // A missing isUserLogedIn reads as false, so a first launch always goes to LoginAct.
            Intent i = new Intent(MobileCheckAct.this, prefs.getBoolean("isUserLogedIn", false) ? MenuActivity.class : LoginAct.class);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
        // Runs after success and after the caught error alike, so this activity never stays on the
        // back stack. On error no next screen is started.
        finish();
    }
}
