/*
 * Carries out issue actions triggered outside the app's screens: resolving calls the API and then
 * broadcasts the change, and opening details hands a data URI to AppService's launcher intent.
 */
package tm.ping.issues;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.Executors;

import tm.ping.AppService;
import tm.ping.api.client.PingApiFactory;
import tm.ping.logger.remote.RemoteLogger;

public class IssueService {
    private static final String TAG = "issues.service";

    /** Resolves the issue through the API off the main thread, then broadcasts issue:resolved. */
    public static void resolve(Context context, String issueId) {
        // A fresh single-thread executor per call; shutting it down right after execute still lets
        // the queued task run, after which the thread ends.
        var executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                PingApiFactory.create().issues().resolveIssue(context, issueId);
                // Sent only when resolveIssue returned without throwing, so a non-2xx answer lands
                // in the catch and no broadcast goes out.
                context.sendBroadcast(IssueActions.Resolved.buildIntent(context, issueId));
            } catch (Exception e) {
                // Failures are only logged; the caller gets no signal.
                RemoteLogger.anonymous(context).error(TAG, "resolving issue failed", e);
            }
        });
        executor.shutdown();
    }

    /** Opens the app at "issues/<id>?list=<listName>". */
    public static void openIssueDetails(Context context, String issueId, String listName) {
        // Uri.Builder percent-encodes the id and list name.
        var data = new Uri.Builder()
                .appendPath("issues")
                .appendPath(issueId)
                .appendQueryParameter("list", listName)
                .build();
        AppService.openAppAt(context, data);
    }
}
