/*
 * Feeds the issues-list widget's collection view: the factory reads the default list's name and
 * that list's stored issues on create and on every data-set change, then builds one row per issue.
 * Each row carries two click fill-ins that the widget provider's template PendingIntent completes.
 * Rows are identified by position, so ids shift when issues move.
 */
package tm.ping.widgets.issues.list;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.List;

import tm.ping.issues.lists.IssuesList;
import tm.ping.widgets.issues.list.data.Issue;
import tm.ping.widgets.issues.list.data.IssuesRepository;

// Gives the widget's list view one row per stored issue of the widget's list.
public class IssuesListViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Application context, so the factory keeps no reference to the service.
        return new Factory(getApplicationContext());
    }

    private static class Factory implements RemoteViewsFactory {
        private final Context context;
        /**
         * Re-read with issues on every load, so each row's OpenIssue extras name the list its
         * issues came from.
         */
        private String listName;
        private List<Issue> issues;

        Factory(Context context) {
            this.context = context;
        }

        private void load() {
            listName = IssuesList.getDefault(context);
            // onCreate and onDataSetChanged both call this, so notifying the widget that its data
            // changed is what refreshes the rows.
            issues = new IssuesRepository(context).getIssues(listName);
        }

        @Override
        public void onCreate() {
            load();
        }

        @Override
        public void onDataSetChanged() {
            load();
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return issues.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // The host calls this with 0 to getCount()-1; after a reload the index points into the
            // new list.
            final Issue issue = issues.get(position);
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.issues_list_widget_item);
            views.setTextViewText(R.id.issue_title, issue.getTitle());
            // The provider's template PendingIntent takes these actions and extras.
            views.setOnClickFillInIntent(R.id.issue_list_item,
                WidgetActions.OpenIssue.buildIntent(context, issue.getId(), listName));
            views.setOnClickFillInIntent(R.id.issue_resolved_state,
                WidgetActions.Resolve.buildIntent(context, issue.getId()));
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets the host show its default loading row.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Position as id, with hasStableIds false, so the host cannot follow a row across
            // reloads.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
