/*
 * Fetches nothing: each run reads whether a token is stored and redraws the record-issue widget
 * with that state. It reports success once the redraw returns, and it has no retry path.
 */
package tm.ping.widgets.record.issue.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import tm.ping.widgets.record.issue.RecordIssueWidgetProvider;
import tm.ping.widgets.record.issue.data.RecordIssueWidgetDataQuery;

// Periodic redraw of the record-issue widget.
public class RefreshWidgetDataWorker extends Worker {
    public RefreshWidgetDataWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        final Context context = getApplicationContext();
        RecordIssueWidgetProvider.updateView(context, RecordIssueWidgetDataQuery.execute(context));
        return Result.success();
    }
}
