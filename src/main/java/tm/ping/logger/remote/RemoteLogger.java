/*
 * Logs an error to logcat at once, then posts tag, message and stack trace to the API's /logs
 * endpoint on one background thread shared by all instances, so reports go out in call order
 * without blocking the caller.
 */
package tm.ping.logger.remote;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tm.ping.api.client.PingApiFactory;

/** Logs errors locally and sends them to the API's log without any user identity (no token). */
public class RemoteLogger {
    private static final String TAG = "remoteLogger";
    /**
     * Static and never shut down, so one worker serves every logger for the life of the process.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;

    private RemoteLogger(Context context) {
        this.context = context;
    }

    public static RemoteLogger anonymous(Context context) {
        // Holds the application context, so a logger queued from an activity or service keeps no
        // reference to it.
        return new RemoteLogger(context.getApplicationContext());
    }

    public void error(String tag, String message, Exception e) {
        Log.e(tag, message, e);
        executor.execute(() -> {
            try {
                var body = new JSONObject()
                        .put("tag", tag)
                        .put("message", message)
                        .put("error", Log.getStackTraceString(e));
                // Passing null explicitly skips the stored sign-in token.
                PingApiFactory.create().request(context, "POST", "/logs", body, null);
            } catch (Exception ex) {
                // A failed send only warns locally and is neither retried nor reported through
                // error, which would queue another send.
                Log.w(TAG, "Error log not sent", ex);
            }
        });
    }
}
