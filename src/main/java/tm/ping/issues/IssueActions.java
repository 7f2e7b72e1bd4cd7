/*
 * Builds and reads broadcasts about issue changes: each nested type pairs buildIntent, which packs
 * fields as extras under a fixed action, with parse, which rebuilds the type from those extras.
 * IssueAdded carries a whole Issue flattened into extras; Resolved carries only the id and is sent
 * by IssueService.resolve once the API call succeeds. The extra names in buildIntent and parse
 * must stay in step.
 */
package tm.ping.issues;

import android.content.Context;
import android.content.Intent;

import tm.ping.api.client.Issue;

/**
 * Broadcasts about issues. They are kept in the app's package (setPackage), so the widget
 * providers declared in the manifest receive them.
 */
public class IssueActions {
    public static class IssueAdded {
        private static final String ACTION = "issue:list:added";

        public final String listName;
        public final Issue issue;

        /**
         * Private, so instances come only from parse.
         */
        private IssueAdded(String listName, Issue issue) {
            this.listName = listName;
            this.issue = issue;
        }

        public static Intent buildIntent(Context context, String listName, Issue issue) {
            var intent = new Intent(ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra("listName", listName);
            intent.putExtra("issueId", issue.getId());
            intent.putExtra("title", issue.getTitle());
            intent.putExtra("sortOrder", issue.getSortOrder());
            intent.putExtra("attachedToListTimeStamp", issue.getAttachedToListTimeStamp());
            return intent;
        }

        public static IssueAdded parse(Intent intent) {
            // Missing strings read as null and missing longs as 0, so parsing an intent that
            // buildIntent didn't make yields an Issue with a null id and sort order 0.
            var issue = new Issue(
                    intent.getStringExtra("issueId"),
                    intent.getStringExtra("title"),
                    intent.getLongExtra("sortOrder", 0),
                    intent.getLongExtra("attachedToListTimeStamp", 0));
            return new IssueAdded(intent.getStringExtra("listName"), issue);
        }
    }

    public static class Resolved {
        private static final String ACTION = "issue:resolved";

        public final String issueId;

        private Resolved(String issueId) {
            this.issueId = issueId;
        }

        public static Intent buildIntent(Context context, String issueId) {
            var intent = new Intent(ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra("issueId", issueId);
            return intent;
        }

        public static Resolved parse(Intent intent) {
            return new Resolved(intent.getStringExtra("issueId"));
        }
    }
}
