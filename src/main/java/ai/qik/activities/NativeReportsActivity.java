/*
 * Hosts NativeReportsFragment, passing it this activity's intent extras, and handles the reply to
 * a record delete. A successful delete stores "true" under isRecordDelete in preferences and
 * finishes the activity. When an instance of this activity later resumes and finds that value, it
 * rebuilds its fragment and clears the flag. A closed-session error logs the user out, and any
 * other reply shows an error toast.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ai.qik.AppActivity;
import ai.qik.form.NativeReportsFragment;
import ai.qik.model.SerializableResponse;

@SuppressWarnings("ALL")
public class NativeReportsActivity extends AppActivity {

    /**
     * Holds only a copy of the preference read in onResume; the preference itself carries the
     * state between instances.
     */
    String recordDeletedFlag = "";

    @Override
    public void onResult(String result, String flag) {
        Log.d("NativeReportsActivity", "O/P " + flag + " response*==" + result);
        // The detail report's delete button: on success the flag makes the list report reload in
        // its onResume once this activity finishes.
        if (flag.equalsIgnoreCase("delete_records")) {
            try {
                // A null status throws on equals, and so does a null message when the status is
                // "Error"; the catch turns both into an error toast.
                SerializableResponse serializedObject = gson.fromJson(result, SerializableResponse.class);
                if (serializedObject.status.equals("Success")) {
                    Toast.makeText(this, getString(R.string.msg_record_deleted), Toast.LENGTH_SHORT).show();
                    // Written before finish so that the resuming report sees the flag in its
                    // onResume.
                    prefs.edit().putString("isRecordDelete", "true").apply();
                    finish();
                } else if (serializedObject.status.equals("Error")
                        && serializedObject.message.equals(getString(R.string.session_closed))) {
                    Toast.makeText(this, getString(R.string.msg_session_expi), Toast.LENGTH_SHORT).show();
                    logout();
                } else {
                    Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_native_reports);

            // If the theme gives no action bar, this call throws, the catch shows an error toast,
            // and the fragment is never added.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            showReportsFragment();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Shows the native reports fragment with the intent extras as its arguments.
     */
    public void showReportsFragment() {
        try {
            Fragment fragment = NativeReportsFragment.newInstance();
            if (fragment != null) {
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // replace swaps out any fragment already in the container, so calling this again
                // from onResume rebuilds the report with fresh data.
                ft.replace(R.id.rlBaseComp, fragment);
                ft.commit();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This method checks if the record is deleted from the details activity and if so it re-calls the showReportsFragment()
     */
    @Override
    protected void onResume() {
        super.onResume();

        recordDeletedFlag = prefs.getString("isRecordDelete", "");
        // The flag is cleared after the reload so the report is rebuilt once per delete. A value
        // other than "true" (ignoring case) is left in place and triggers nothing.
        if (!recordDeletedFlag.isEmpty()) {
            if (recordDeletedFlag.equalsIgnoreCase("true")) {
                showReportsFragment();

                prefs.edit().putString("isRecordDelete", "").apply();
            }
        }
    }
}
