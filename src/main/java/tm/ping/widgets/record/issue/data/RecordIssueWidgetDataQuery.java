/*
 * The record-issue widget's whole state is whether PingApiFactory has a stored token.
 */
package tm.ping.widgets.record.issue.data;

import android.content.Context;

import tm.ping.api.client.PingApiFactory;

// Reads the record-issue widget's state.
public class RecordIssueWidgetDataQuery {
    public static RecordIssueWidgetData execute(Context context) {
        return new RecordIssueWidgetData(PingApiFactory.getToken(context) != null);
    }
}
