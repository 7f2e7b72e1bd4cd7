/*
 * Checks for a stored API token first and, without one, returns the signed-out state without
 * reading anything else. Otherwise it takes the default list name, builds its label through a
 * locale-wrapped context, and asks the local repository whether that list has any rows.
 */
package tm.ping.widgets.issues.list.data;

import android.content.Context;

import tm.ping.api.client.PingApiFactory;
import tm.ping.issues.recognition.ListNameTextService;
import tm.ping.localization.LocaleHelper;

// Reads the issues-list widget's state: signed in, the default list, whether it has stored issues.
public class IssuesListWidgetDataQuery {
    public static IssuesListWidgetData execute(Context context) {
        final boolean logged = PingApiFactory.getToken(context) != null;
        if (!logged) return new IssuesListWidgetData(null, false, false);

        // Written out in full because this package declares its own IssuesList, which is built
        // from this name below.
        final String name = tm.ping.issues.lists.IssuesList.getDefault(context);
        final String label = ListNameTextService.getListNameLabel(name, LocaleHelper.buildLocalizedContext(context));
        final boolean hasIssues = new IssuesRepository(context).hasIssues(name);
        return new IssuesListWidgetData(new IssuesList(name, label), true, hasIssues);
    }
}
