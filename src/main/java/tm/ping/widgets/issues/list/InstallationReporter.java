/*
 * Sends a POST to /installations for the issues-list widget and records success in
 * SharedPreferences "ping", so later calls return at once. A process-wide flag stops concurrent
 * calls from sending duplicates while one is in flight; on failure the flag is cleared and nothing
 * is recorded, so the next call tries again.
 */
package tm.ping.widgets.issues.list;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import tm.ping.api.client.PingApiFactory;
import tm.ping.logger.remote.RemoteLogger;

// Tells the API once that the issues-list widget is installed.
public class InstallationReporter {
    private static final String TAG = "ilw.installation";
    private static final String REPORTED_KEY = "widget.installation.reported";

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    // Set while a report is on its way, so a second call doesn't send another one.
    private static final AtomicBoolean reporting = new AtomicBoolean(false);

    public static void report(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("ping", Context.MODE_PRIVATE);
        // Checked on the caller's thread; the flag is stored only after the API answered 2xx.
        if (preferences.getBoolean(REPORTED_KEY, false)) return;
        // Of two racing callers, only the one that flips false to true goes on; the other returns.
        if (!reporting.compareAndSet(false, true)) return;

        final Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            try {
                final JSONObject body = new JSONObject().put("widget", "issues-list");
                // Sent with the stored token, unlike RemoteLogger's anonymous posts.
                PingApiFactory.create().request(appContext, "POST", "/installations", body);
                preferences.edit().putBoolean(REPORTED_KEY, true).apply();
            } catch (Exception e) {
                RemoteLogger.anonymous(appContext).error(TAG, "reporting installation failed", e);
            } finally {
                // Cleared after success too; from then on the stored preference stops further
                // calls.
                reporting.set(false);
            }
        });
    }
}
