package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ai.qik.AppActivity;
import ai.qik.callback.WebComponent;
import ai.qik.form.NativeFormFragment;
import ai.qik.net.ResultCallback;

/**
 * Hosts NativeFormFragment in rlBase and passes this activity's intent extras to it as arguments.
 */
@SuppressWarnings("ALL")
public class NativeFormActivity extends AppActivity implements ResultCallback, WebComponent {

    private RelativeLayout rootLayout;
    Fragment contentFragment;

    @Override
    public void onResult(String result, String flag) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_form);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindFormViews();

        showFormFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar's up arrow behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the native form fragment with the intent extras as its arguments.
     */
    public void showFormFragment() {
        try {
            contentFragment = NativeFormFragment.newInstance();
            if (contentFragment != null) {
                contentFragment.setArguments(getIntent().getExtras());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.rlBase, contentFragment);
                ft.commit();
            }

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }


    public void bindFormViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.rlBase);
    }

    /**
     * Passes the result on to the form fragment.
     *
     * @param requestCode
     *            : Request code of the onActivityResult method from the parent activity.
     * @param resultCode
     *            : Result code of the onActivityResult method from the parent activity.
     * @param data
     *            : Intend data of the onActivityResult method from the parent activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            contentFragment.onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }
}
