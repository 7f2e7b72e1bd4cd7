/*
 * Immutable value for one row of the widget's local issue store: the id that keys the row, the
 * title shown, and two numbers that order rows within a list.
 */
package tm.ping.widgets.issues.list.data;

// An issue as the widget stores it.
public class Issue {
    private final String id;
    private final String title;
    /**
     * Primary ordering key for a list; rows with equal values fall back to
     * attachedToListTimeStamp.
     */
    private final long sortOrder;
    private final long attachedToListTimeStamp;

    public Issue(String id, String title, long sortOrder, long attachedToListTimeStamp) {
        this.id = id;
        this.title = title;
        this.sortOrder = sortOrder;
        this.attachedToListTimeStamp = attachedToListTimeStamp;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public long getAttachedToListTimeStamp() {
        return attachedToListTimeStamp;
    }
}
