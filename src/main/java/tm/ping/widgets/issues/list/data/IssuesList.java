package tm.ping.widgets.issues.list.data;

// The list the widget shows: its name and its label.
public class IssuesList {
    private final String name;
    private final String displayName;

    public IssuesList(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }
}
