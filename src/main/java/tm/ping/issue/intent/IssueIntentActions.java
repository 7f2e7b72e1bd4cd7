package tm.ping.issue.intent;

import android.app.PendingIntent;
import android.content.Context;

import tm.ping.AppService;
import tm.ping.issues.lists.IssuesListService;

public class IssueIntentActions {
    public static class CreateIssueFromCameraPhoto {
        /**
         * Opens the app's new-issue window for the list, "issues/new?stage=<stage>&source=camera".
         * Mutable, so the camera activity can fill in the photo's Uri (Intent.EXTRA_STREAM).
         */
        public static PendingIntent buildPendingIntent(Context context, String listName) {
            var data = IssuesListService.newTaskWindowData(listName).appendQueryParameter("source", "camera").build();
            var intent = AppService.buildLaunchIntent(context, data);
            return PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }
}
