package tm.ping.widgets.issues.list.data;

// State the issues-list widget is drawn from; list is null when logged out.
public class IssuesListWidgetData {
    public final IssuesList list;
    public final boolean isUserLogged;
    public final boolean hasIssues;

    public IssuesListWidgetData(IssuesList list, boolean isUserLogged, boolean hasIssues) {
        this.list = list;
        this.isUserLogged = isUserLogged;
        this.hasIssues = hasIssues;
    }
}
