package tm.ping;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/** Provides WorkManager's configuration, so WorkManager initialises on demand. */
public class PingApplication extends Application implements Configuration.Provider {
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
