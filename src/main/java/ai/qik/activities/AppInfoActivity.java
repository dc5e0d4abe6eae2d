/*
 * Shows a screen with a fixed app name and the running package's name, plus an up arrow in the
 * action bar that returns to the previous screen. Any failure during setup, including in the base
 * class, ends in a short error toast.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class AppInfoActivity extends AppCompatActivity {

    private TextView appNameView;
    private TextView packageNameView;

    /**
     * Only valid after setContentView, because the lookups search the inflated layout.
     */
    public void bindViews() {
        appNameView = (TextView) this.findViewById(R.id.tvAppName);
        packageNameView = (TextView) this.findViewById(R.id.tvAppPackageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_app_info);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            bindViews();

            appNameView.setText("Expense Tracker");
            packageNameView.setText(getPackageName());

        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow enabled in onCreate arrives with this id.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
