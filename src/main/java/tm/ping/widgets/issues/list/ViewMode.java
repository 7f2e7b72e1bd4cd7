package tm.ping.widgets.issues.list;

// What the issues-list widget currently shows.
public enum ViewMode {
    None,
    List,
    NoIssues,
    LoggedOut
}
