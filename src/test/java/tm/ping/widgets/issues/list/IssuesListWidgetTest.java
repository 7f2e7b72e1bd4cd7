/*
 * Robolectric tests of the issues-list widget. Each test places the widget on a Robolectric widget
 * host, then drives it with broadcasts, direct worker runs, clicks and row taps. It checks what
 * the widget shows, which URI the launched app opens, and what the API server holds. host() swaps
 * the widget service for a proxy, so partial updates are applied after the main looper runs. It
 * also installs a WorkManager whose executor drops every job, so a worker runs only when a test
 * calls doWork(). JUnit builds a new instance for each test, so every test gets a fresh host and
 * WorkManager through the field initialisers.
 */
package tm.ping.widgets.issues.list;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static tm.ping.api.client.IssuesApi.LifecycleStage.Today;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.*;
import androidx.work.*;
import androidx.work.ListenableWorker.Result;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import com.android.internal.appwidget.IAppWidgetService;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import standin.api.ApiServer;
import tm.ping.api.client.*;
import tm.ping.issues.IssueActions;
import tm.ping.widgets.issues.list.data.IssuesRepository;
import tm.ping.widgets.issues.list.worker.RefreshWidgetDataWorker;

@RunWith(RobolectricTestRunner.class)
public class IssuesListWidgetTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = host(ctx);
    private ApiServer server;
    private int id;

    // Robolectric drops partial widget updates: apply them as the home screen does. Each test gets
    // its own WorkManager (the singleton outlives the application); tests run the workers.
    public static ShadowAppWidgetManager host(Application ctx) {
        var manager = AppWidgetManager.getInstance(ctx);
        // The proxy handles only partiallyUpdateAppWidgetIds: for each id in the second argument
        // it posts a reapply of the RemoteViews onto that widget's view. Every other service call
        // returns null and does nothing, so tests must idle the looper before reading views.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(ctx.getClassLoader(),
                new Class<?>[] {IAppWidgetService.class}, (p, m, a) -> {
                    if (m.getName().equals("partiallyUpdateAppWidgetIds")) for (int i : (int[]) a[1])
                        new Handler(getMainLooper()).post(() -> ((RemoteViews) a[2]).reapply(ctx, shadowOf(manager).getViewFor(i)));
                    return null;
                }));
        // The executor r -> {} drops every job, so enqueued refresh work is recorded but never
        // runs by itself; setDelegate makes WorkManager.getInstance return this instance.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(ctx, new Configuration.Builder().setExecutor(r -> {}).build(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true));
        return shadowOf(manager);
    }

    public static WorkerParameters workerParameters() {
        // Random id and empty input: just enough to construct a worker and call doWork() directly.
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(), null, 0, null, null, null, null, null);
    }

    public static WorkInfo refreshWork(Application ctx, String name) throws Exception {
        // get() blocks on WorkManager's future; the first entry is taken, so the unique work must
        // have been enqueued.
        return WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(name).get().get(0);
    }

    @Before
    public void startApi() throws Exception {
        server = ApiServer.start(8765);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the delegate keeps this test's WorkManager from reaching the next test.
        WorkManagerImpl.setDelegate(null);
    }

    private void place(boolean signedIn) {
        // The token is stored before placing, so the first draw already sees a signed-in user.
        if (signedIn) ctx.getSharedPreferences("ping", 0).edit().putString("auth.token", "t1").commit();
        id = widgets.createWidget(IssuesListWidgetProvider.class, R.layout.issue_list_widget);
    }

    private View view(int viewId) {
        return widgets.getViewFor(id).findViewById(viewId);
    }

    private String text(int viewId) {
        return ((TextView) view(viewId)).getText().toString();
    }

    private void assertShown(boolean shown, int... viewIds) {
        for (int v : viewIds) assertEquals(shown ? View.VISIBLE : View.GONE, view(v).getVisibility());
    }

    private String click(int viewId) {
        view(viewId).performClick();
        return opened();
    }

    /**
     * Consumes the next started activity; it throws a NullPointerException if the click opened
     * nothing.
     */
    private String opened() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(ctx).getNextStartedActivity().getDataString();
    }

    private void broadcast(Intent intent) {
        // setPackage limits the broadcast to this app's receivers.
        ctx.sendBroadcast(intent.setPackage(ctx.getPackageName()));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Up to 100 polls, 50 ms apart: about 5 s.
     */
    private void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private Issue post(String title) throws Exception {
        // The issue exists only on the server, in the Today stage, until the widget is refreshed
        // or told by broadcast.
        return PingApiFactory.create().issues().createIssue(ctx, new IssueParameters(title, null, null, null, null), null, Today);
    }

    private List<RemoteViews> rows() {
        // The factory is bound to this widget's id, and onCreate must run before getCount.
        var factory = Robolectric.setupService(IssuesListViewsService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        factory.onCreate();
        var rows = new ArrayList<RemoteViews>();
        for (int i = 0; i < factory.getCount(); i++) rows.add(factory.getViewAt(i));
        return rows;
    }

    private List<String> titles() {
        var titles = new ArrayList<String>();
        for (var row : rows()) titles.add(((TextView) row.apply(ctx, null).findViewById(R.id.issue_title)).getText().toString());
        return titles;
    }

    // A tap on a row's view: the host sends the list's template with the view's fill-in intent.
    private void tap(RemoteViews row, int viewId) throws Exception {
        // Reads RemoteViews' internal action list to find the click response set for viewId. It
        // sends the list's template PendingIntent, read from the list view's tag, with that
        // response's fill-in intent. With no matching action nothing is sent.
        for (Object a : (List<?>) getField(row, "mActions"))
            if (a.getClass().getSimpleName().equals("SetOnClickResponse") && (int) getField(a, "mViewId") == viewId)
                ((PendingIntent) view(R.id.issues_list).getTag()).send(ctx, 0, getField(getField(a, "mResponse"), "mFillIntent"));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void loggedOutShowsLoginViewWhoseButtonsOpenSignIn() {
        // Signed out, every listed clickable opens "/login", the header included.
        place(false);
        assertShown(true, R.id.logged_out, R.id.microphone_open_app_button,
                R.id.add_issue_open_app_button, R.id.add_issue_from_camera_open_app_button);
        assertShown(false, R.id.issues_list, R.id.new_issue_button, R.id.record_issue_start_button);
        assertEquals("Log in to see your tasks", text(R.id.logged_out_text));
        for (int b : new int[] {R.id.header, R.id.logged_out_text, R.id.microphone_open_app_button,
                R.id.add_issue_open_app_button, R.id.add_issue_from_camera_open_app_button})
            assertEquals("/login", click(b));
    }

    @Test
    public void refreshWorkBringsApiIssuesIntoTheRows() throws Exception {
        place(true);
        // Placing the widget enqueues unique work "refresh-widget-data", tagged with the worker's
        // class name.
        assertEquals(Set.of(RefreshWidgetDataWorker.class.getName()), refreshWork(ctx, "refresh-widget-data").getTags());
        assertShown(true, R.id.no_issues);
        assertEquals("No tasks here", text(R.id.no_issues_text));
        post("Call Bob");
        post("Buy milk");
        // The dropped job is run by hand; the idle applies the partial update it posted.
        assertEquals(Result.success(), new RefreshWidgetDataWorker(ctx, workerParameters()).doWork());
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("Call Bob", "Buy milk"), titles());
        assertEquals("Today", text(R.id.list_name));
        assertShown(true, R.id.issues_list, R.id.new_issue_button, R.id.new_issue_from_camera_button, R.id.record_issue_start_button);
        assertShown(false, R.id.no_issues);
        // ACTION_APPWIDGET_DISABLED cancels the unique refresh work.
        new IssuesListWidgetProvider().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(WorkInfo.State.CANCELLED, refreshWork(ctx, "refresh-widget-data").getState());
    }

    @Test
    public void addedIssuesShowInSortOrderAndResolveFromTheRow() throws Exception {
        place(true);
        // "Call Bob" is created first but broadcast last, yet it is listed first: rows follow sort
        // order, not arrival order.
        var first = post("Call Bob");
        broadcast(IssueActions.IssueAdded.buildIntent(ctx, "today", post("Buy milk")));
        broadcast(IssueActions.IssueAdded.buildIntent(ctx, "today", first));
        assertEquals(List.of("Call Bob", "Buy milk"), titles());
        // Resolving happens in the background, so the test waits for the row to go; the server
        // then keeps just one Today issue.
        tap(rows().get(0), R.id.issue_resolved_state);
        await(() -> titles().equals(List.of("Buy milk")));
        assertEquals(1, PingApiFactory.create().issues().getIssues(ctx, Today).size());
    }

    @Test
    public void clicksOpenTheAppWhereTheyPoint() throws Exception {
        place(true);
        assertEquals("/lists/today", click(R.id.no_issues_text));
        assertEquals("/lists/today", click(R.id.header));
        // The stage comes from IssuesListService.newTaskWindowData for "today".
        assertEquals("/issues/new?stage=today", click(R.id.new_issue_button));
        // "i7" is added only through the broadcast, never on the server; the row tap opens its
        // details.
        broadcast(IssueActions.IssueAdded.buildIntent(ctx, "today", new Issue("i7", "Call Bob", 1, 1)));
        tap(rows().get(0), R.id.issue_list_item);
        assertEquals("/issues/i7?list=today", opened());
    }

    @Test
    public void authLanguageAndDateBroadcastsRedraw() {
        // Each broadcast redraws the widget without running a worker.
        place(false);
        var prefs = ctx.getSharedPreferences("ping", 0);
        prefs.edit().putString("auth.token", "t1").commit();
        broadcast(new Intent("auth:user-logged-in"));
        assertShown(false, R.id.logged_out);
        assertShown(true, R.id.no_issues);
        // "de" is among LocaleHelper.SUPPORTED_LANGUAGES, so labels switch to German.
        prefs.edit().putString("language", "de").commit();
        broadcast(new Intent("locale:language-set"));
        assertEquals("Heute", text(R.id.list_name));
        assertEquals("Keine Aufgaben", text(R.id.no_issues_text));
        // The issue is written straight to the repository; the date-change broadcast redraws and
        // shows the list.
        new IssuesRepository(ctx).addIssue("today", new tm.ping.widgets.issues.list.data.Issue("i1", "Call Bob", 1, 1));
        broadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        assertShown(true, R.id.issues_list);
        // The token goes first, so the redraw sees a signed-out user; the language stays German.
        prefs.edit().remove("auth.token").commit();
        broadcast(new Intent("auth:user-logged-out"));
        assertShown(true, R.id.logged_out);
        assertEquals("Melde dich an, um deine Aufgaben zu sehen", text(R.id.logged_out_text));
    }

    @Test
    public void installationIsReportedOnce() throws Exception {
        place(true);
        // The report is sent in the background, hence the await. A repeated sign-in broadcast and
        // a second placement must add none, and the 300 ms sleep lets a late second report arrive
        // before counting.
        await(() -> server.installations("t1") == 1);
        broadcast(new Intent("auth:user-logged-in"));
        place(true);
        Thread.sleep(300);
        assertEquals(1, server.installations("t1"));
    }
}
