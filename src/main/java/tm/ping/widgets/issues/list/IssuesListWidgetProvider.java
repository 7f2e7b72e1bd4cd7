/*
 * Keeps the list home-screen widget in sync with the user's tasks. A single RemoteViews update is
 * built from IssuesListWidgetData in three possible modes: logged out, no issues, or issue list.
 * Static fields remember which widget ids and which list were last drawn in full, so most updates
 * only flip visibility or ask the list adapter to reload instead of rebuilding every view and
 * click handler. onReceive takes the widget's own click broadcasts and app-wide events, hands
 * clicks to app services, and edits the local IssuesRepository before redrawing. A unique periodic
 * WorkManager job refreshes the data in the background.
 */
package tm.ping.widgets.issues.list;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import tm.ping.api.client.Issue;
import tm.ping.camera.CameraService;
import tm.ping.issue.intent.IssueIntentActions;
import tm.ping.issues.IssueActions;
import tm.ping.issues.IssueService;
import tm.ping.issues.lists.IssuesListService;
import tm.ping.issues.recognition.SpeechRecognitionService;
import tm.ping.logger.remote.RemoteLogger;
import tm.ping.widgets.issues.list.data.IssuesList;
import tm.ping.widgets.issues.list.data.IssuesListWidgetData;
import tm.ping.widgets.issues.list.data.IssuesListWidgetDataQuery;
import tm.ping.widgets.issues.list.data.IssuesRepository;
import tm.ping.widgets.issues.list.localization.TranslateService;
import tm.ping.widgets.issues.list.worker.RefreshWidgetDataWorker;

/**
 * Every member is static, so the three cache fields are shared by all instances the system creates
 * for each broadcast and live only as long as the process.
 */
public class IssuesListWidgetProvider extends AppWidgetProvider {
  /**
   * Widget ids covered by the last full update; null forces the next update to be full.
   */
  private static int[] initializedWidgetIds;
  /**
   * Name of the list drawn by the last full update, or null when none was drawn or the user had no
   * list.
   */
  private static String currentListName;
  /**
   * Mode last pushed to the widgets; starts at None so the first real mode always counts as a
   * change.
   */
  private static ViewMode viewMode = ViewMode.None;

  private static final String TAG = "ilw.provider";

  /**
   * Reads fresh widget data and redraws every widget of this provider, logging any failure
   * remotely instead of throwing to the caller.
   */
  public static void updateView(final Context context) {
    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    final int[] widgetIds = getWidgetsIds(context, appWidgetManager);
    try {
      final IssuesListWidgetData widgetData = IssuesListWidgetDataQuery.execute(context);
      updateView(context, appWidgetManager, widgetIds, widgetData);
    } catch (Exception e) {
      RemoteLogger.anonymous(context).error(TAG, "updating view failed", e);
    }
  }

  /**
   * Same as above but with data the caller already has, which skips the IssuesListWidgetDataQuery
   * round.
   */
  public static void updateView(final Context context, IssuesListWidgetData data) {
    try {
      final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
      final int[] widgetIds = getWidgetsIds(context, appWidgetManager);
      updateView(context, appWidgetManager, widgetIds, data);
    } catch (Exception e) {
      RemoteLogger.anonymous(context).error(TAG, "updating view failed", e);
    }
  }

  /**
   * Clearing the id cache makes fullUpdateRequired return true on the next call, so every text and
   * click handler is rebuilt.
   */
  private static void requestFullUpdate() {
    initializedWidgetIds = null;
  }

  /**
   * A full update is needed when nothing is cached, the set or order of widget ids differs, or the
   * list name differs. For example, cached ids {5} with list "inbox" and new ids {5, 7} compare
   * unequal, so the full path runs. With a null list, currentListName is stored as null, so each
   * later call takes the full path while the user has no list.
   */
  private static boolean fullUpdateRequired(int[] widgetIds, IssuesListWidgetData data) {
    if (initializedWidgetIds == null) return true;
    if (currentListName == null) return true;
    final String listName = data.list != null ? data.list.getName() : null;
    return !Arrays.equals(initializedWidgetIds, widgetIds) || !currentListName.equals(listName);
  }

  /**
   * Called only after updateAppWidget succeeds, so a failure earlier in the update leaves the
   * cache marking a full update as still needed.
   */
  private static void markFullUpdatePerformed(int[] widgetIds, IssuesListWidgetData data) {
    initializedWidgetIds = widgetIds;
    currentListName = data.list != null ? data.list.getName() : null;
  }

  /**
   * Full updates push the complete RemoteViews through updateAppWidget, replacing everything the
   * widgets showed. A mode change alone goes through partiallyUpdateAppWidget, which merges just
   * the visibility changes into the existing views. When neither applies, no views are sent and
   * only the list adapter may be told to reload.
   */
  public static void updateView(final Context context, final AppWidgetManager appWidgetManager, final int[] widgetIds, IssuesListWidgetData data) {
    try {
      final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.issue_list_widget);

      // Template, login text, empty view, header and footer are set up only on the full path,
      // because a partial update keeps what the last full update installed.
      boolean fullUpdateNeeded = fullUpdateRequired(widgetIds, data);
      if (fullUpdateNeeded) {
        Log.d(TAG, "Preparing full update");
        setupIssuesListTemplate(context, views, widgetIds);
        setupLoginView(context, views, TranslateService.getLoginViewCTA(context), TranslateService.getLoginViewToSeeYourTasksText(context));
        setupNoIssuesView(context, views, data.list);
        setupHeader(context, views, data.list);
        setupFooter(context, views, data.list);
      }

      // Logged-out wins over everything; a logged-in user sees the list when there are issues,
      // otherwise the empty view.
      final ViewMode newViewMode;
      if (!data.isUserLogged) newViewMode = ViewMode.LoggedOut;
      else if (data.hasIssues) newViewMode = ViewMode.List;
      else newViewMode = ViewMode.NoIssues;
      boolean viewModeChanged = viewMode != newViewMode;
      if (fullUpdateNeeded) {
        Log.d(TAG, "Performing full update");
        switch (newViewMode) {
          case List:
            switchToIssuesListView(views);
            break;
          case NoIssues:
            switchToNoIssuesView(views);
            break;
          case LoggedOut:
            switchToLoggedOut(views);
            break;
        }
        viewMode = newViewMode;
        // Because updateAppWidget replaces the whole layout, the switch above must run first so
        // the pushed views carry the right visibility.
        appWidgetManager.updateAppWidget(widgetIds, views);
        markFullUpdatePerformed(widgetIds, data);
      } else if (viewModeChanged) {
        Log.d(TAG, "Changing view mode to: " + newViewMode.toString());
        switch (newViewMode) {
          case List:
            switchToIssuesListView(views);
            break;
          case NoIssues:
            switchToNoIssuesView(views);
            break;
          case LoggedOut:
            switchToLoggedOut(views);
            break;
        }
        viewMode = newViewMode;
        appWidgetManager.partiallyUpdateAppWidget(widgetIds, views);
      }

      // This makes the remote adapter behind issues_list reload its rows, which is how issue
      // changes appear without rebuilding the widget views.
      if (data.hasIssues) {
        Log.d(TAG, "Refreshing issues list");
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.issues_list);
      }
      // Runs only for a logged-in user with at least one placed widget.
      if (data.isUserLogged && widgetIds.length > 0) InstallationReporter.report(context);
    } catch (Exception e) {
      Log.e(TAG, "Updating view failed", e);
      RemoteLogger.anonymous(context).error(TAG, "updating view failed", e);
    }
  }

  /**
   * Binds the list view to IssuesListViewsService and sets the click template that list rows fill
   * in. The template broadcasts back to this provider, and FLAG_MUTABLE lets each row's fill-in
   * intent add its own action and extras when tapped.
   */
  private static void setupIssuesListTemplate(Context context, RemoteViews views, int[] widgetIds) {
    Log.d(TAG, "Setting up issues list template");
    for (int widgetId : widgetIds) {
      Intent intent = new Intent(context, IssuesListViewsService.class);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
      views.setRemoteAdapter(R.id.issues_list, intent);

      final Intent templateIntent = new Intent(context, IssuesListWidgetProvider.class);
      templateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

      final PendingIntent listItemTemplatePendingIntent = PendingIntent.getBroadcast(
          context,
          0,
          templateIntent,
          PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
      );
      views.setPendingIntentTemplate(R.id.issues_list, listItemTemplatePendingIntent);
    }
  }

  /**
   * Shows only the empty-list view and hides the logged-out buttons that open the app.
   */
  private static void switchToNoIssuesView(final RemoteViews views) {
    Log.d(TAG, "Switching to no issues view");
    views.setViewVisibility(R.id.issues_list, View.GONE);
    views.setViewVisibility(R.id.logged_out, View.GONE);
    views.setViewVisibility(R.id.no_issues, View.VISIBLE);
    views.setViewVisibility(R.id.microphone_open_app_button, View.GONE);
    views.setViewVisibility(R.id.add_issue_open_app_button, View.GONE);
    views.setViewVisibility(R.id.add_issue_from_camera_open_app_button, View.GONE);
  }

  /**
   * Shows the issue list and hides the empty view, the logged-out view and the logged-out buttons.
   */
  private static void switchToIssuesListView(final RemoteViews views) {
    Log.d(TAG, "Switching to issues view");
    views.setViewVisibility(R.id.no_issues, View.GONE);
    views.setViewVisibility(R.id.logged_out, View.GONE);
    views.setViewVisibility(R.id.issues_list, View.VISIBLE);
    views.setViewVisibility(R.id.microphone_open_app_button, View.GONE);
    views.setViewVisibility(R.id.add_issue_open_app_button, View.GONE);
    views.setViewVisibility(R.id.add_issue_from_camera_open_app_button, View.GONE);
  }

  /**
   * Besides showing the login prompt, this hides the list footer buttons and resets the title to
   * "Ping". The other modes do not re-show those buttons; setupFooter does that on a full update
   * when a list exists.
   */
  private static void switchToLoggedOut(final RemoteViews views) {
    Log.d(TAG, "Switching to logout view");
    views.setViewVisibility(R.id.no_issues, View.GONE);
    views.setTextViewText(R.id.list_name, "Ping");

    views.setViewVisibility(R.id.issues_list, View.GONE);
    views.setViewVisibility(R.id.new_issue_button, View.GONE);
    views.setViewVisibility(R.id.new_issue_from_camera_button, View.GONE);

    views.setViewVisibility(R.id.record_issue_start_button, View.GONE);

    views.setViewVisibility(R.id.logged_out, View.VISIBLE);

    views.setViewVisibility(R.id.microphone_open_app_button, View.VISIBLE);
    views.setViewVisibility(R.id.add_issue_open_app_button, View.VISIBLE);
    views.setViewVisibility(R.id.add_issue_from_camera_open_app_button, View.VISIBLE);
  }

  @Override
  public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] widgetIds) {
    Log.v(TAG, "On update widget");
    initializedWidgetIds = new int[0];
    try {
      final IssuesListWidgetData widgetData = IssuesListWidgetDataQuery.execute(context);
      updateView(context, appWidgetManager, widgetIds, widgetData);
    } catch (Exception e) {
      RemoteLogger.anonymous(context).error(TAG, "updating widget failed", e);
    }
  }

  /**
   * Returns every placed instance of this provider, not just the ones named in a given broadcast.
   */
  private static int[] getWidgetsIds(Context context, AppWidgetManager appWidgetManager) {
    final ComponentName thisWidget = new ComponentName(context, IssuesListWidgetProvider.class);
    return appWidgetManager.getAppWidgetIds(thisWidget);
  }

  /**
   * With no list there is nothing to open, so the header shows "Ping" and a tap leads to the login
   * flow.
   */
  private static void setupHeader(Context context, RemoteViews views, final IssuesList list) {
    String displayName;
    if (list != null) {
      displayName = list.getDisplayName();
      setupListHeaderClick(context, views, list);
    } else {
      displayName = "Ping";
      setupLoggedOutHeaderClick(context, views);
    }
    views.setTextViewText(R.id.list_name, displayName);
  }

  /**
   * List-bound buttons are wired and made visible only when a list exists. The three logged-out
   * buttons are always wired so they work whenever switchToLoggedOut shows them.
   */
  private static void setupFooter(Context context, RemoteViews views, final IssuesList list) {
    if (list != null) {
      setupNewTaskButton(context, views, list);
      setupNewTaskFromCameraButton(context, views, list);
      setupRecordTaskButton(context, views, list);
    }
    setupLoggedOutMicrophoneButton(context, views);
    setupLoggedOutNewTaskButton(context, views);
    setupLoggedOutCameraButton(context, views);
  }

  /**
   * Every PendingIntent here uses request code 0, so intents are told apart by their action and
   * other filter fields, not their extras. FLAG_UPDATE_CURRENT replaces the extras of a matching
   * one, such as the list name, with the latest values.
   */
  private static void setupListHeaderClick(final Context context, final RemoteViews views, final IssuesList list) {
    final PendingIntent pendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        WidgetActions.OpenList.buildIntent(context, list.getName()),
        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
    );
    views.setOnClickPendingIntent(R.id.header, pendingIntent);
  }

  /**
   * Shares its login intent with the login view and the three logged-out buttons, so all of them
   * trigger the same broadcast.
   */
  private static void setupLoggedOutHeaderClick(final Context context, final RemoteViews views) {
    final PendingIntent pendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        WidgetActions.Login.buildIntent(context),
        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
    );
    views.setOnClickPendingIntent(R.id.header, pendingIntent);
  }

  /**
   * Also makes the button visible, which undoes the hiding done by switchToLoggedOut once a list
   * exists.
   */
  private static void setupNewTaskButton(final Context context, final RemoteViews views, final IssuesList list) {
    final PendingIntent pendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        WidgetActions.AddIssue.buildIntent(context, list.getName()),
        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
    );
    views.setOnClickPendingIntent(R.id.new_issue_button, pendingIntent);
    views.setViewVisibility(R.id.new_issue_button, View.VISIBLE);
  }

  private static void setupLoggedOutNewTaskButton(final Context context, final RemoteViews views) {
    Log.d(TAG, "setupLoggedOutNewTaskButtonClick");
    final PendingIntent pendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        WidgetActions.Login.buildIntent(context),
        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
    );
    views.setOnClickPendingIntent(R.id.add_issue_open_app_button, pendingIntent);
  }

  private static void setupNewTaskFromCameraButton(final Context context, final RemoteViews views, final IssuesList list) {
    final PendingIntent pendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        WidgetActions.AddIssueFromPhoto.buildIntent(context, list.getName()),
        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
    );
    views.setOnClickPendingIntent(R.id.new_issue_from_camera_button, pendingIntent);
    views.setViewVisibility(R.id.new_issue_from_camera_button, View.VISIBLE);
  }

  private static void setupLoggedOutCameraButton(final Context context, final RemoteViews views) {
    Log.d(TAG, "setupLoggedOutCameraButtonClick");
    final PendingIntent pendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        WidgetActions.Login.buildIntent(context),
        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
    );
    views.setOnClickPendingIntent(R.id.add_issue_from_camera_open_app_button, pendingIntent);
  }

  private static void setupRecordTaskButton(final Context context, final RemoteViews views, final IssuesList list) {
    final PendingIntent pendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        WidgetActions.AddIssueFromSpeech.buildIntent(context, list.getName()),
        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
    );
    views.setOnClickPendingIntent(R.id.record_issue_start_button, pendingIntent);
    views.setViewVisibility(R.id.record_issue_start_button, View.VISIBLE);
  }

  private static void setupLoggedOutMicrophoneButton(final Context context, final RemoteViews views) {
    Log.d(TAG, "setupLoggedOutMicrophoneButtonClick");
    final PendingIntent pendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        WidgetActions.Login.buildIntent(context),
        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
    );
    views.setOnClickPendingIntent(R.id.microphone_open_app_button, pendingIntent);
  }

  /**
   * Colours the call-to-action and the rest of the message differently inside one string. With a
   * 6-character CTA and a 20-character rest, the first span covers 0 to 6 and the second covers 6
   * to 26.
   */
  private static void setupLoginView(final Context context, final RemoteViews views, String CTA, String toSeeYourTasks) {
    Log.d(TAG, "Setting up login view");

    final SpannableString spannableString = new SpannableString(CTA + toSeeYourTasks);
    final int effectColor = context.getResources().getColor(tm.ping.R.color.primary_normal);
    final int copyColor = context.getResources().getColor(tm.ping.R.color.text_secondary);
    spannableString.setSpan(new ForegroundColorSpan(effectColor), 0, CTA.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ForegroundColorSpan(copyColor), CTA.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    views.setTextViewText(R.id.logged_out_text, spannableString);

    final PendingIntent pendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        WidgetActions.Login.buildIntent(context),
        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
    );
    // Both the container and the text get the handler, so a tap on either opens login.
    views.setOnClickPendingIntent(R.id.logged_out, pendingIntent);
    views.setOnClickPendingIntent(R.id.logged_out_text, pendingIntent);
  }

  /**
   * With no list the early return leaves the empty view without a click handler or text; that view
   * is shown only to logged-in users with no issues.
   */
  private static void setupNoIssuesView(final Context context, final RemoteViews views, final IssuesList list) {
    Log.d(TAG, "Setting up no issues view");
    if (list == null) return;
    final PendingIntent pendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        WidgetActions.OpenList.buildIntent(context, list.getName()),
        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
    );
    views.setOnClickPendingIntent(R.id.no_issues, pendingIntent);
    views.setOnClickPendingIntent(R.id.no_issues_text, pendingIntent);
    views.setTextViewText(R.id.no_issues_text, TranslateService.getNoIssuesText(context));
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      final String action = intent.getAction();
      if (action == null) {
        Log.d(TAG, "received null action");
        return;
      }
      Log.v(TAG, "received " + action + " action");
      switch (action) {
        // Only schedules background refresh; the base class's dispatch to onUpdate after the
        // switch does the actual redraw.
        case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
          enqueueRefreshDataJob(context);
          break;
        // Only asks IssueService to resolve the issue; the widget drops it when the later
        // "issue:resolved" broadcast arrives.
        case "issues-list-widget:issue:resolve":
          final WidgetActions.Resolve resolveCommand = WidgetActions.Resolve.parse(intent);
          IssueService.resolve(context, resolveCommand.issueId);
          break;
        case "issue:resolved":
          handleIssueResolved(context, intent);
          break;
        case "issue:list:added":
          handleIssueAdded(context, intent);
          break;
        case "issues-list-widget:issue:open":
          WidgetActions.OpenIssue openIssueCommand = WidgetActions.OpenIssue.parse(intent);
          IssueService.openIssueDetails(context, openIssueCommand.issueId, openIssueCommand.listName);
          break;
        case "issues-list-widget:show-list":
          IssuesListService.openAppWithList(context, WidgetActions.OpenList.parse(intent).listName);
          break;
        case "issues-list-widget:login":
          AppService.openLoginForm(context);
          break;
        case "issues-list-widget:add-issue":
          IssuesListService.openAppWithNewTaskWindow(context, WidgetActions.AddIssue.parse(intent).targetListName);
          break;
        case "add-issue-widget:from-speech":
          SpeechRecognitionService.createIssueFromSpeech(context, WidgetActions.AddIssueFromSpeech.parse(intent).targetListName);
          break;
        case "issues-list-widget:add-issue:from-photo":
          CameraService.capturePhoto(
            context,
              IssueIntentActions.CreateIssueFromCameraPhoto.buildPendingIntent(
              context,
              WidgetActions.AddIssueFromPhoto.parse(intent).targetListName
            )
          );
          break;
        case "auth:user-logged-in":
        case "auth:user-logged-out":
          updateView(context);
          break;
        // Translated texts are set only on the full path, so the cache must be cleared before
        // redrawing in the new language.
        case "locale:language-set":
          requestFullUpdate();
          updateView(context);
          break;
        case Intent.ACTION_TIME_CHANGED:
        case Intent.ACTION_DATE_CHANGED:
          updateView(context);
          break;
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
      RemoteLogger.anonymous(context).error(TAG, "onReceive failed", e);
    }
    super.onReceive(context, intent);
  }

  /**
   * Turns the API issue into the widget's own Issue record, keeping only id, title, sort order and
   * the time it was attached to the list. It then stores that record under the target list and
   * redraws from the updated repository.
   */
  private static void handleIssueAdded(Context context, Intent intent) {
    Log.d(TAG, "issue added to list");
    final IssueActions.IssueAdded addedAction = IssueActions.IssueAdded.parse(intent);
    final IssuesRepository issuesRepository = new IssuesRepository(context);
    final Issue issue = addedAction.issue;
    final tm.ping.widgets.issues.list.data.Issue widgetIssue = new tm.ping.widgets.issues.list.data.Issue(
        issue.getId(),
        issue.getTitle(),
        issue.getSortOrder(),
        issue.getAttachedToListTimeStamp()
    );
    issuesRepository.addIssue(addedAction.listName, widgetIssue);
    updateView(context);
  }

  /**
   * Removes the issue from local storage by id, then redraws so the list adapter reloads without
   * it.
   */
  private static void handleIssueResolved(Context context, Intent intent) {
    final IssueActions.Resolved resolvedAction = IssueActions.Resolved.parse(intent);
    final String issueId = resolvedAction.issueId;
    Log.v(TAG, "Resolving issue " + resolvedAction.issueId);
    final IssuesRepository issuesRepository = new IssuesRepository(context);
    issuesRepository.deleteIssue(issueId);
    updateView(context);
  }

  /**
   * With KEEP, a second enqueue under the same unique name leaves the existing schedule in place,
   * so repeated update broadcasts do not restart the timer. Fifteen minutes is the shortest period
   * WorkManager allows for periodic work. The job waits while the battery is low but does not need
   * charging.
   */
  private static void enqueueRefreshDataJob(Context context) {
    Log.v(TAG, "enqueueing refresh data job");
    final Constraints constraints = new Constraints.Builder()
        .setRequiresCharging(false)
        .setRequiresBatteryNotLow(true)
        .build();

    final PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(RefreshWidgetDataWorker.class, 15, TimeUnit.MINUTES)
        .setConstraints(constraints)
        .build();

    final Operation enqueue = WorkManager
        .getInstance(context)
        .enqueueUniquePeriodicWork("refresh-widget-data", ExistingPeriodicWorkPolicy.KEEP, workRequest);
    Log.d(TAG, "enqueueing refresh data job enqueued: " + enqueue);
  }

  @Override
  public void onEnabled(Context context) {
  }

  @Override
  public void onDisabled(Context context) {
    // The last widget is gone: stop its refresh. The next update broadcast enqueues it again.
    WorkManager.getInstance(context).cancelUniqueWork("refresh-widget-data");
  }
}
