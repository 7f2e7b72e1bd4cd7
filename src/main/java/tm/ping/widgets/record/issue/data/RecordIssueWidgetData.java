package tm.ping.widgets.record.issue.data;

// State the record-issue widget is drawn from.
public class RecordIssueWidgetData {
    public final boolean isUserLogged;

    public RecordIssueWidgetData(boolean isUserLogged) {
        this.isUserLogged = isUserLogged;
    }
}
