/*
 * Builds explicit broadcasts for IssuesListWidgetProvider: each nested type holds a fixed action
 * string and its extras, and parse reads them back. buildIntent and parse of one type must agree
 * on extra names. OpenIssue and Resolve serve as per-row fill-ins that are merged into the
 * provider's template PendingIntent, so their action and extras are what the provider receives on
 * a row tap.
 */
package tm.ping.widgets.issues.list;

import android.content.Context;
import android.content.Intent;

// Broadcasts the issues-list widget sends to its own provider; actions match its onReceive.
public class WidgetActions {
    /**
     * Explicit component, so the broadcast goes only to the provider class whatever its action.
     */
    private static Intent build(Context context, String action) {
        final Intent intent = new Intent(context, IssuesListWidgetProvider.class);
        intent.setAction(action);
        return intent;
    }

    // Header and no-issues text: open the list in the app.
    public static class OpenList {
        /**
         * Read by the provider after parse.
         */
        public final String listName;

        OpenList(String listName) {
            this.listName = listName;
        }

        /**
         * Package-private, like every builder and parser here, so only this package's widget code
         * makes or reads these intents.
         */
        static Intent buildIntent(Context context, String listName) {
            return build(context, "issues-list-widget:show-list").putExtra("listName", listName);
        }

        /**
         * A missing extra gives a null listName.
         */
        static OpenList parse(Intent intent) {
            return new OpenList(intent.getStringExtra("listName"));
        }
    }

    // Every logged-out button: open the sign-in form.
    public static class Login {
        /**
         * No extras, so there is nothing to parse.
         */
        static Intent buildIntent(Context context) {
            return build(context, "issues-list-widget:login");
        }
    }

    // Add button: open the new-issue window for the list.
    public static class AddIssue {
        public final String targetListName;

        AddIssue(String targetListName) {
            this.targetListName = targetListName;
        }

        static Intent buildIntent(Context context, String targetListName) {
            // Uses the key targetListName rather than OpenList's listName; parse must read the
            // same key.
            return build(context, "issues-list-widget:add-issue").putExtra("targetListName", targetListName);
        }

        static AddIssue parse(Intent intent) {
            return new AddIssue(intent.getStringExtra("targetListName"));
        }
    }

    // Voice button.
    public static class AddIssueFromSpeech {
        public final String targetListName;

        AddIssueFromSpeech(String targetListName) {
            this.targetListName = targetListName;
        }

        static Intent buildIntent(Context context, String targetListName) {
            // The provider's check must match this exact action string, including its
            // add-issue-widget prefix.
            return build(context, "add-issue-widget:from-speech").putExtra("targetListName", targetListName);
        }

        static AddIssueFromSpeech parse(Intent intent) {
            return new AddIssueFromSpeech(intent.getStringExtra("targetListName"));
        }
    }

    // Camera button.
    public static class AddIssueFromPhoto {
        public final String targetListName;

        AddIssueFromPhoto(String targetListName) {
            this.targetListName = targetListName;
        }

        static Intent buildIntent(Context context, String targetListName) {
            // The action string must match the provider's check exactly, like the others.
            return build(context, "issues-list-widget:add-issue:from-photo").putExtra("targetListName", targetListName);
        }

        static AddIssueFromPhoto parse(Intent intent) {
            return new AddIssueFromPhoto(intent.getStringExtra("targetListName"));
        }
    }

    // Row tap (fill-in intent): open the issue's details.
    public static class OpenIssue {
        public final String issueId;
        public final String listName;

        OpenIssue(String issueId, String listName) {
            this.issueId = issueId;
            this.listName = listName;
        }

        static Intent buildIntent(Context context, String issueId, String listName) {
            // The views factory passes the list it loaded (for example "today"), so the details
            // screen knows which list the row came from.
            return build(context, "issues-list-widget:issue:open")
                .putExtra("issueId", issueId)
                .putExtra("listName", listName);
        }

        static OpenIssue parse(Intent intent) {
            return new OpenIssue(intent.getStringExtra("issueId"), intent.getStringExtra("listName"));
        }
    }

    // Tap on a row's resolved state (fill-in intent): resolve the issue.
    public static class Resolve {
        public final String issueId;

        Resolve(String issueId) {
            this.issueId = issueId;
        }

        static Intent buildIntent(Context context, String issueId) {
            // Only the id travels; nothing else is needed to resolve the issue.
            return build(context, "issues-list-widget:issue:resolve").putExtra("issueId", issueId);
        }

        static Resolve parse(Intent intent) {
            // A missing extra gives a null issueId.
            return new Resolve(intent.getStringExtra("issueId"));
        }
    }
}
