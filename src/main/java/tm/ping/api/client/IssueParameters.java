/*
 * Immutable holder for what IssuesApi.parseParameters decodes; the same object can go back to the
 * API nested whole in requestIssueSummary or flattened into single fields by createIssue.
 */
package tm.ping.api.client;

import java.util.Date;

/** What the API parsed out of a spoken text; every field but the title may be null. */
public class IssueParameters {
    private final String title;
    /**
     * Only the summary call sends this; createIssue takes the list as a LifecycleStage argument
     * and leaves this field out.
     */
    private final String targetList;
    /**
     * Built from epoch millis and turned back into millis by IssuesApi.millis when sent, so the
     * value survives a round trip unchanged.
     */
    private final Date dueDate;
    private final Date reminder;
    private final Assignee assignee;

    public IssueParameters(String title, String targetList, Date dueDate, Date reminder, Assignee assignee) {
        this.title = title;
        this.targetList = targetList;
        this.dueDate = dueDate;
        this.reminder = reminder;
        this.assignee = assignee;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetList() {
        return targetList;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public Date getReminder() {
        return reminder;
    }

    public Assignee getAssignee() {
        return assignee;
    }

    /**
     * createIssue sends only the id, as assigneeId, while the summary call sends both id and
     * displayName.
     */
    public static class Assignee {
        private final String id;
        private final String displayName;

        public Assignee(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
