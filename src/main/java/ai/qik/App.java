package ai.qik;

import android.app.Application;

import com.parse.Parse;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process before any activity starts, so Parse is configured before first
        // use.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APP_ID")
                .server("https://uat-server.example/app/")
                .enableLocalDataStore()
                .build()
        );
    }
}
