/*
 * Sets up the Parse SDK once when the application process starts, pointing it at the server URL
 * from string resources and turning on its local datastore.
 */
package ai.qik;

import ai.qik.expensetracker.R;

import android.app.Application;

import com.parse.Parse;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APP_ID")
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build()
        );
    }
}
