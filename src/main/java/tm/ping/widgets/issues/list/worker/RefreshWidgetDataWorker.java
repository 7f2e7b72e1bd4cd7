/*
 * Runs as a WorkManager job. When a token is stored, it maps the default list name to an API
 * lifecycle stage, downloads that stage's issues, copies each API issue into the widget's own
 * Issue, and swaps them into the local repository in one call. In either case it then reads fresh
 * widget state and passes it to the provider to redraw. An IOException asks WorkManager to retry
 * the job; any other exception is reported through the anonymous remote logger and ends the job as
 * failed.
 */
package tm.ping.widgets.issues.list.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tm.ping.api.client.PingApiFactory;
import tm.ping.issues.lists.IssuesList;
import tm.ping.issues.recognition.RecordTaskActivity;
import tm.ping.logger.remote.RemoteLogger;
import tm.ping.widgets.issues.list.IssuesListWidgetProvider;
import tm.ping.widgets.issues.list.data.Issue;
import tm.ping.widgets.issues.list.data.IssuesListWidgetDataQuery;
import tm.ping.widgets.issues.list.data.IssuesRepository;

// Fetches the default list's issues from the API, stores them and redraws the widget.
public class RefreshWidgetDataWorker extends Worker {
    /**
     * Tag attached to the remote error log entry below.
     */
    private static final String TAG = "ilw.worker";

    public RefreshWidgetDataWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        final Context context = getApplicationContext();
        try {
            if (PingApiFactory.getToken(context) != null) {
                final String listName = IssuesList.getDefault(context);
                final List<Issue> issues = new ArrayList<>();
                // Two Issue types meet here: the loop variable is the API client's and the list
                // holds the widget's. The four fields are copied one to one.
                for (tm.ping.api.client.Issue issue : PingApiFactory.create().issues()
                        .getIssues(context, RecordTaskActivity.getStageFromListName(listName))) {
                    issues.add(new Issue(issue.getId(), issue.getTitle(), issue.getSortOrder(), issue.getAttachedToListTimeStamp()));
                }
                // Replacing rather than adding drops stored issues that the API no longer lists
                // for this stage.
                new IssuesRepository(context).replaceIssues(listName, issues);
            }
            // Logged out: only the redraw.
            IssuesListWidgetProvider.updateView(context, IssuesListWidgetDataQuery.execute(context));
            return Result.success();
        } catch (IOException e) {
            return Result.retry();
        } catch (Exception e) {
            RemoteLogger.anonymous(context).error(TAG, "refreshing widget data failed", e);
            return Result.failure();
        }
    }
}
