/*
 * Drives a home-screen widget that shows a speech-recording button to logged-in users and an
 * open-app button to everyone else. Every refresh ends in the four-argument updateView, which
 * builds a RemoteViews and chooses a full update, a partial update or no push at all. It makes
 * that choice by comparing against two static fields, initializedWidgetIds and viewMode, which all
 * calls in the process share. onReceive routes broadcasts: auth changes trigger a fresh data
 * query, and click actions open the app, the login form or speech capture. The widget update
 * broadcast schedules a periodic refresh worker, and super.onReceive then hands it on to onUpdate.
 */
package tm.ping.widgets.record.issue;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import tm.ping.AppService;
import tm.ping.issues.lists.IssuesList;
import tm.ping.issues.recognition.SpeechRecognitionService;
import tm.ping.logger.remote.RemoteLogger;
import tm.ping.widgets.record.issue.data.RecordIssueWidgetData;
import tm.ping.widgets.record.issue.data.RecordIssueWidgetDataQuery;
import tm.ping.widgets.record.issue.worker.RefreshWidgetDataWorker;

/**
 * Implementation of App Widget functionality.
 */
public class RecordIssueWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "riw.provider";
    /**
     * Widget ids that last got a full update, or null before the first one in this process. The
     * field is static, so a new process starts at null and forces a full update. Arrays.equals
     * compares it by order as well as by content.
     */
    private static int[] initializedWidgetIds;
    /**
     * None matches neither requested mode, so the first pass in a process always counts as a mode
     * change.
     */
    private static ViewMode viewMode = ViewMode.None;

    public RecordIssueWidgetProvider() {
        super();
        Log.d(TAG, "RecordIssueWidgetProvider");
    }

    /**
     * Runs the data query itself. A failure in the query is logged remotely here instead of being
     * thrown, and the inner overload catches its own failures the same way.
     */
    public static void updateView(final Context context) {
        Log.d(TAG, "updateView");
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final int[] ids = getWidgetsIds(context, manager);
        try {
            final RecordIssueWidgetData data = RecordIssueWidgetDataQuery.execute(context);
            updateView(context, manager, ids, data);
        }
        catch (final Exception e) {
            RemoteLogger.anonymous(context).error(TAG, "updating view failed", e);
        }
    }

    /**
     * Entry point for callers that already have the data, so no query runs.
     */
    public static void updateView(final Context context, final RecordIssueWidgetData data) {
        try {
            final AppWidgetManager manager = AppWidgetManager.getInstance(context);
            final int[] ids = getWidgetsIds(context, manager);
            updateView(context, manager, ids, data);
        }
        catch (final Exception e) {
            RemoteLogger.anonymous(context).error(TAG, "updating view failed", e);
        }
    }

    /**
     * Only the ids decide the result; data is not read. Example: recorded {5,7} and current {5,7}
     * gives false; {5} against {5,7} gives true, and so does {7,5} against {5,7}, because order
     * counts.
     */
    private static boolean fullUpdateRequired(
        final int[] appWidgetIds,
        final RecordIssueWidgetData data)
    {
        // Static state decides whether full update is required or not.
        if (initializedWidgetIds == null) {
            return true;
        }

        return !Arrays.equals(initializedWidgetIds, appWidgetIds);
    }

    private static void markFullUpdatePerformed(
        final int[] appWidgetIds,
        final RecordIssueWidgetData data)
    {
        // Keeps the array reference exactly as passed in.
        initializedWidgetIds = appWidgetIds;
    }

    private static void switchToLoggedOut(final RemoteViews views) {
        Log.d(TAG, "Switching to logout view");
        // Hide record issue button, show logged out action instead
        views.setViewVisibility(R.id.record_issue_start_button, View.GONE);
        views.setViewVisibility(R.id.microphone_open_app_button, View.VISIBLE);
    }

    private static void switchToLoggedIn(final RemoteViews views) {
        // Show issue recording button, hide logged out action
        Log.d(TAG, "Switching to logged in view");
        views.setViewVisibility(R.id.record_issue_start_button, View.VISIBLE);
        views.setViewVisibility(R.id.microphone_open_app_button, View.GONE);
    }

    public static void updateView(final Context context, final AppWidgetManager manager,
        final int[] appWidgetIds, final RecordIssueWidgetData data)
    {
        Log.d(TAG, "updateView");
        try {
            // A fresh RemoteViews holds only what is set on it below. That is why click handlers
            // have to be attached again on every full update.
            final RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.record_issue_widget);

            final boolean fullUpdateRequired = fullUpdateRequired(appWidgetIds, data);

            if (fullUpdateRequired) {
                Log.d(TAG, "Preparing full update");
                // Click handlers are attached only here. Partial updates rely on the handlers
                // already installed on the host's views.
                setupContent(context, views);
            }

            final ViewMode requestedViewMode =
                data.isUserLogged ? ViewMode.LoggedIn : ViewMode.LoggedOut;

            // Computed before viewMode is overwritten further down.
            final boolean viewModeChanged = viewMode != requestedViewMode;

            // The mode is applied even when it has not changed, because updateAppWidget replaces
            // the whole view state. The switch runs after setupContent, so its visibility settings
            // win over the ones setupContent makes.
            if (fullUpdateRequired) {
                Log.d(TAG, "Performing full update");
                switch (requestedViewMode) {
                    case LoggedIn:
                        switchToLoggedIn(views);
                        break;

                    case LoggedOut:
                        switchToLoggedOut(views);
                        break;

                    default:
                        break;
                }
                viewMode = requestedViewMode;
                manager.updateAppWidget(appWidgetIds, views);
                // The ids are recorded only once updateAppWidget has returned. If the push throws,
                // the next call sees the old ids and retries a full update.
                markFullUpdatePerformed(appWidgetIds, data);
            }
            else if (viewModeChanged) {
                Log.d(TAG, "Changing view mode to: " + requestedViewMode.toString());
                switch (requestedViewMode) {
                    case LoggedIn:
                        switchToLoggedIn(views);
                        break;

                    case LoggedOut:
                        switchToLoggedOut(views);
                        break;

                    default:
                        break;
                }
                viewMode = requestedViewMode;
                manager.partiallyUpdateAppWidget(appWidgetIds, views);
            }
        }
        catch (final Exception e) {
            Log.e(TAG, "Updating view failed", e);
            RemoteLogger.anonymous(context).error(TAG, "updating view failed", e);
        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager manager,
        final int[] appWidgetIds)
    {
        Log.v(TAG, "On update widget");
        // Clear list of initialized widgets so full update forced
        initializedWidgetIds = new int[] { };
        try {
            final RecordIssueWidgetData data = RecordIssueWidgetDataQuery.execute(context);
            updateView(context, manager, appWidgetIds, data);
        }
        catch (final Exception e) {
            RemoteLogger.anonymous(context).error(TAG, "updating widget failed", e);
        }
    }

    /**
     * Ids of every placed instance of this provider, not just the ones in a broadcast.
     */
    private static int[] getWidgetsIds(final Context context, final AppWidgetManager manager) {
        final ComponentName name = new ComponentName(context, RecordIssueWidgetProvider.class);
        return manager.getAppWidgetIds(name);
    }

    private static void setupContent(final Context context, final RemoteViews views) {
        Log.d(TAG, "setupContent");
        setupLogoClick(context, views);
        setupRecordTaskButton(context, views);
        setupLoggedOutMicrophoneButton(context, views);
    }

    private static void setupLogoClick(final Context context, final RemoteViews views) {
        Log.d(TAG, "setupLogoClick");
        final Intent intent = new Intent(context, RecordIssueWidgetProvider.class);
        // The click comes back to this provider as an "app:open" broadcast, which onReceive turns
        // into opening the app. The logo and microphone buttons build identical intents with
        // request code 0, so they share one PendingIntent, and FLAG_UPDATE_CURRENT refreshes its
        // extras.
        intent.setAction("app:open");
        final PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.logo_button, pending);
    }

    private static void setupLoggedOutMicrophoneButton(final Context context,
        final RemoteViews views)
    {
        Log.d(TAG, "setupLoggedOutMicrophoneButtonClick");
        final Intent intent = new Intent(context, RecordIssueWidgetProvider.class);
        intent.setAction("app:open");
        final PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.microphone_open_app_button, pending);
    }

    private static void setupRecordTaskButton(final Context context, final RemoteViews views) {
        // A click sends the broadcast built by WidgetActions.AddIssueFromSpeech. It shares request
        // code 0 with the other buttons.
        final PendingIntent pendingIntent =
            PendingIntent.getBroadcast(context, 0,
                WidgetActions.AddIssueFromSpeech.buildIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        views.setOnClickPendingIntent(R.id.record_issue_start_button, pendingIntent);
        // Both full-update branches overwrite this right away through switchToLoggedIn or
        // switchToLoggedOut.
        views.setViewVisibility(R.id.record_issue_start_button, View.VISIBLE);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            final String action = intent.getAction();
            // This return also skips super.onReceive, so the base class never sees an intent
            // without an action.
            if (action == null) {
                Log.v(TAG, "Received null action");
                return;
            }
            Log.v(TAG, "Received "+action+" action");

            switch (action) {
                // Both auth events re-run the data query, and isUserLogged then picks the mode.
                case "auth:user-logged-in":
                case "auth:user-logged-out":
                    updateView(context);
                    break;

                case "app:open":
                    Log.v(TAG, "Opening app");
                    AppService.openApp(context);
                    break;

                case "app:login":
                    Log.v(TAG, "Opening login form");
                    AppService.openLoginForm(context);
                    break;

                case "record-issue-widget:from-speech":
                    Log.v(TAG, "Adding issue from speech");
                    SpeechRecognitionService.createIssueFromSpeech(context,
                        IssuesList.getDefault(context));
                    break;

                // A unique name with KEEP means repeated update broadcasts do not restart the
                // schedule or stack up duplicate workers. The name is not the issues-list widget's,
                // so each widget keeps its own worker. 15 minutes is the smallest period
                // WorkManager allows.
                case AppWidgetManager.ACTION_APPWIDGET_UPDATE: {
                    Log.v(TAG, "enqueueing refresh data job");

                    // Work waits while the battery is low but does not need the charger.
                    final Constraints constraints = new Constraints.Builder()
                        .setRequiresCharging(false)
                        .setRequiresBatteryNotLow(true)
                        .build();

                    final PeriodicWorkRequest workRequest =
                        new PeriodicWorkRequest.Builder(RefreshWidgetDataWorker.class,
                            15, TimeUnit.MINUTES)
                            .setConstraints(constraints)
                            .build();

                    final Operation operation = WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                        "refresh-record-issue-widget-data",
                        ExistingPeriodicWorkPolicy.KEEP, workRequest);
                    Log.d(TAG, "enqueueing refresh data job enqueued: " + operation); }
                    break;
            }
        }
        catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
            RemoteLogger.anonymous(context).error(TAG, "onReceive failed", e);
        }

        // Runs for every non-null action, even after a caught exception. The base class is what
        // turns the update broadcast into the onUpdate call.
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(final Context context) {

    }

    @Override
    public void onDisabled(final Context context) {
        // The last widget is gone: stop its refresh. The next update broadcast enqueues it again.
        WorkManager.getInstance(context).cancelUniqueWork("refresh-record-issue-widget-data");
    }
}
