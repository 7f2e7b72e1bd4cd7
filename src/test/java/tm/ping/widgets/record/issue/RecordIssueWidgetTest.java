package tm.ping.widgets.record.issue;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tm.ping.widgets.issues.list.IssuesListWidgetTest.*;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import java.util.Set;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAppWidgetManager;
import tm.ping.MainActivity;
import tm.ping.widgets.issues.list.IssuesListWidgetProvider;
import tm.ping.widgets.record.issue.worker.RefreshWidgetDataWorker;

@RunWith(RobolectricTestRunner.class)
public class RecordIssueWidgetTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = host(ctx);
    private int id;

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
    }

    private void signIn(boolean in) {
        var prefs = ctx.getSharedPreferences("ping", 0).edit();
        (in ? prefs.putString("auth.token", "t1") : prefs.remove("auth.token")).commit();
    }

    private void place(boolean signedIn) {
        signIn(signedIn);
        id = widgets.createWidget(RecordIssueWidgetProvider.class, R.layout.record_issue_widget);
    }

    private void assertSignedInView(boolean in) {
        shadowOf(getMainLooper()).idle();
        var view = widgets.getViewFor(id);
        assertEquals(in ? View.VISIBLE : View.GONE, view.findViewById(R.id.record_issue_start_button).getVisibility());
        assertEquals(in ? View.GONE : View.VISIBLE, view.findViewById(R.id.microphone_open_app_button).getVisibility());
    }

    private Intent click(int viewId) {
        if (viewId != 0) widgets.getViewFor(id).findViewById(viewId).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(ctx).getNextStartedActivity();
    }

    private void broadcast(String action) {
        ctx.sendBroadcast(new Intent(action).setPackage(ctx.getPackageName()));
    }

    @Test
    public void placedWidgetShowsItsButtonWhoseClicksOpenTheApp() {
        place(false);
        assertSignedInView(false);
        for (int b : new int[] {R.id.logo_button, R.id.microphone_open_app_button}) {
            var intent = click(b);
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertNull(intent.getData());
        }
        new RecordIssueWidgetProvider().onReceive(ctx, new Intent("app:login"));
        assertEquals("/login", click(0).getDataString());
        place(true);
        assertSignedInView(true);
    }

    @Test
    public void recordButtonOpensThePaywallWhenUnpaid() {
        place(true);
        assertEquals("/paywall?source=CreateIssueFromSpeech", click(R.id.record_issue_start_button).getDataString());
    }

    @Test
    public void authBroadcastsSwitchTheView() {
        place(false);
        signIn(true);
        broadcast("auth:user-logged-in");
        assertSignedInView(true);
        signIn(false);
        broadcast("auth:user-logged-out");
        assertSignedInView(false);
    }

    @Test
    public void refreshWorkIsEnqueuedBesideTheListWidgetsAndItsWorkerRedrawsUntilTheLastWidgetGoes() throws Exception {
        widgets.createWidget(IssuesListWidgetProvider.class, tm.ping.widgets.issues.list.R.layout.issue_list_widget);
        place(true);
        assertEquals(Set.of(RefreshWidgetDataWorker.class.getName()), refreshWork(ctx, "refresh-record-issue-widget-data").getTags());
        signIn(false);
        new RefreshWidgetDataWorker(ctx, workerParameters()).doWork();
        assertSignedInView(false);
        new RecordIssueWidgetProvider().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(WorkInfo.State.CANCELLED, refreshWork(ctx, "refresh-record-issue-widget-data").getState());
        assertEquals(WorkInfo.State.ENQUEUED, refreshWork(ctx, "refresh-widget-data").getState());
    }
}
