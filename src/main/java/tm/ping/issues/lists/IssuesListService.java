package tm.ping.issues.lists;

import android.content.Context;
import android.net.Uri;

import tm.ping.AppService;
import tm.ping.issues.recognition.RecordTaskActivity;

public class IssuesListService {
    /** Opens the app at "lists/<listName>". */
    public static void openAppWithList(Context context, String listName) {
        var data = new Uri.Builder().appendPath("lists").appendPath(listName).build();
        AppService.openAppAt(context, data);
    }

    /** Opens the new-issue window for the list. */
    public static void openAppWithNewTaskWindow(Context context, String listName) {
        AppService.openAppAt(context, newTaskWindowData(listName).build());
    }

    /** The new-issue window's data, "issues/new?stage=<stage>" (no stage for an unknown list). */
    public static Uri.Builder newTaskWindowData(String listName) {
        var dataBuilder = new Uri.Builder().appendPath("issues").appendPath("new");
        var stage = RecordTaskActivity.getStageFromListName(listName);
        if (stage != null) {
            dataBuilder.appendQueryParameter("stage", stage.getValue());
        }
        return dataBuilder;
    }
}
