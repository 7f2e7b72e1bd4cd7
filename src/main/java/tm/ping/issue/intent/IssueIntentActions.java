package tm.ping.issue.intent;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import tm.ping.AppService;
import tm.ping.issues.recognition.RecordTaskActivity;

public class IssueIntentActions {
    public static class CreateIssueFromCameraPhoto {
        /**
         * Opens the app's new-issue window for the list, "issues/new?stage=<stage>&source=camera".
         * Mutable, so the camera activity can fill in the photo's Uri (Intent.EXTRA_STREAM).
         */
        public static PendingIntent buildPendingIntent(Context context, String listName) {
            var dataBuilder = new Uri.Builder().appendPath("issues").appendPath("new");
            var stage = RecordTaskActivity.getStageFromListName(listName);
            if (stage != null) {
                dataBuilder.appendQueryParameter("stage", stage.getValue());
            }
            dataBuilder.appendQueryParameter("source", "camera");
            var intent = AppService.buildLaunchIntent(context, dataBuilder.build());
            return PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }
}
