package tm.ping;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;
import tm.ping.api.client.IssueParameters;
import tm.ping.api.client.IssuesApi;
import tm.ping.api.client.PingApiFactory;
import tm.ping.issues.IssueActions;
import tm.ping.widgets.issues.list.IssuesListViewsService;
import tm.ping.widgets.issues.list.IssuesListWidgetProvider;
import tm.ping.widgets.record.issue.RecordIssueWidgetProvider;

/**
 * The README's start: the app in its host, Robolectric standing in for the device and the API
 * stand-in for the backend. Places both widgets as a launcher would and prints what each shows,
 * signed out, then signed in with one issue (partial widget updates don't reach Robolectric's
 * widget host, so it prints after the periodic full update). Not one of the tests (run it by name).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
    @Test
    public void show() throws Exception {
        var server = ApiServer.start(8765);
        try {
            Context context = RuntimeEnvironment.getApplication();
            var widgets = shadowOf(AppWidgetManager.getInstance(context));
            int list = widgets.createWidget(IssuesListWidgetProvider.class, tm.ping.widgets.issues.list.R.layout.issue_list_widget);
            int record = widgets.createWidget(RecordIssueWidgetProvider.class, tm.ping.widgets.record.issue.R.layout.record_issue_widget);
            System.out.println("Signed out\n  issues list:" + shown(widgets.getViewFor(list)) + "\n  record issue:" + shown(widgets.getViewFor(record)));

            context.getSharedPreferences("ping", Context.MODE_PRIVATE).edit().putString("auth.token", "home-screen").commit();
            context.sendBroadcast(new Intent("auth:user-logged-in").setPackage(context.getPackageName()));
            var parameters = new IssueParameters("Buy milk", "today", null, null, null);
            var issue = PingApiFactory.create().issues().createIssue(context, parameters, null, IssuesApi.LifecycleStage.Today);
            context.sendBroadcast(IssueActions.IssueAdded.buildIntent(context, "today", issue));
            shadowOf(Looper.getMainLooper()).idle();
            // The periodic update that Android sends: the widgets redraw in full.
            for (int id : new int[] {list, record}) {
                widgets.getAppWidgetProviderFor(id).onReceive(context,
                        new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
            }
            shadowOf(Looper.getMainLooper()).idle();

            var rows = Robolectric.setupService(IssuesListViewsService.class).onGetViewFactory(new Intent());
            rows.onCreate();
            var shownRows = new StringBuilder();
            for (int i = 0; i < rows.getCount(); i++) {
                shownRows.append(shown(rows.getViewAt(i).apply(context, null)));
            }
            System.out.println("Signed in\n  issues list:" + shown(widgets.getViewFor(list)) + "\n    rows:" + shownRows
                    + "\n  record issue:" + shown(widgets.getViewFor(record)));
        } finally {
            server.stop();
        }
    }

    /** The visible texts and the visible buttons (by their description) of a view tree. */
    private static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return " \"" + ((TextView) view).getText() + "\"";
        if (view.isClickable() && view.getContentDescription() != null) return " [" + view.getContentDescription() + "]";
        var out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
