package tm.ping.widgets.record.issue;

import android.content.Context;
import android.content.Intent;

// Broadcasts the record-issue widget sends to its own provider.
public class WidgetActions {
    public static class AddIssueFromSpeech {
        static Intent buildIntent(Context context) {
            final Intent intent = new Intent(context, RecordIssueWidgetProvider.class);
            intent.setAction("record-issue-widget:from-speech");
            return intent;
        }
    }
}
