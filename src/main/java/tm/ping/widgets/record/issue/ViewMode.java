package tm.ping.widgets.record.issue;

// What the record-issue widget currently shows.
public enum ViewMode {
    None,
    LoggedIn,
    LoggedOut
}
