package tm.ping;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's screens (outside this code) through the launcher activity, each with a data URI
 * built like RecordTaskActivity.openAppWithFilledNewTaskWindow builds "issues/new".
 */
public class AppService {
    public enum PaywallSource {
        CreateIssueFromSpeech
    }

    public static void openApp(Context context) {
        openAppAt(context, null);
    }

    public static void openLoginForm(Context context) {
        openAppAt(context, new Uri.Builder().appendPath("login").build());
    }

    public static void openAppWithSpeechRecognitionPaywall(Context context, PaywallSource source) {
        var data = new Uri.Builder()
                .appendPath("paywall")
                .appendQueryParameter("source", source.name())
                .build();
        openAppAt(context, data);
    }

    public static void openAppAt(Context context, Uri data) {
        context.startActivity(buildLaunchIntent(context, data));
    }

    /** The package's launch intent with the flags of openAppWithFilledNewTaskWindow; data may be null. */
    public static Intent buildLaunchIntent(Context context, Uri data) {
        var intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data != null) {
            intent.setData(data);
        }
        return intent;
    }
}
