/*
 * Wraps the API's issue endpoints: each method builds a JSON body, sends it through
 * PingApiClient.request, which adds the stored token, and maps the answer to Issue or
 * IssueParameters. requestIssueSummary and createIssue take IssueParameters shaped like those
 * parseParameters returns, and toJson mirrors toParameters' field names for that. Any
 * JSONException, whether raised building the body or reading the answer, is rethrown as
 * IOException, so callers only handle IOException and UnsuccessfulResponseCode.
 */
package tm.ping.api.client;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The API's issue calls. Dates travel as epoch millis; absent fields are left out. */
public class IssuesApi {
    /**
     * value is the lowercase word used as the stage both in request bodies and in the getIssues
     * query; for example Soon sends "soon".
     */
    public enum LifecycleStage {
        Today("today"), Tomorrow("tomorrow"), Soon("soon"), Anytime("anytime");

        private final String value;

        LifecycleStage(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final PingApiClient client;

    IssuesApi(PingApiClient client) {
        this.client = client;
    }

    public IssueParameters parseParameters(Context context, String text) throws IOException, UnsuccessfulResponseCode {
        try {
            var body = new JSONObject().put("text", text);
            // The answer must be a JSON object; any field missing from it becomes null in the
            // result (see toParameters).
            return toParameters(new JSONObject(client.request(context, "POST", "/issues/parse", body)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public String requestIssueSummary(Context context, String text, IssueParameters parameters)
            throws IOException, UnsuccessfulResponseCode {
        try {
            var body = new JSONObject().put("text", text).put("parameters", toJson(parameters));
            // getString throws when the answer has no summary field, and that surfaces as
            // IOException.
            return new JSONObject(client.request(context, "POST", "/issues/summary", body)).getString("summary");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The stage may be null: the API then files the issue under no stage. */
    public Issue createIssue(Context context, IssueParameters parameters, String summary, LifecycleStage stage)
            throws IOException, UnsuccessfulResponseCode {
        try {
            // org.json's put removes the key when the value is null, which is how a null stage,
            // date or assignee ends up absent from the body.
            var body = new JSONObject()
                    .put("title", parameters.getTitle())
                    .put("summary", summary)
                    .put("stage", stage == null ? null : stage.getValue())
                    .put("dueDate", millis(parameters.getDueDate()))
                    .put("reminder", millis(parameters.getReminder()))
                    .put("assigneeId", parameters.getAssignee() == null ? null : parameters.getAssignee().getId());
            return toIssue(new JSONObject(client.request(context, "POST", "/issues", body)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The stage's unresolved issues, in sort order; a null stage gives the issues under no stage. */
    public List<Issue> getIssues(Context context, LifecycleStage stage) throws IOException, UnsuccessfulResponseCode {
        try {
            // Today gives "/issues?stage=today"; a null stage gives plain "/issues".
            var path = stage == null ? "/issues" : "/issues?stage=" + stage.getValue();
            // A null body makes request send no content for the GET; the answer must be an object
            // holding an issues array, else the JSONException becomes IOException.
            var array = new JSONObject(client.request(context, "GET", path, null))
                    .getJSONArray("issues");
            var issues = new ArrayList<Issue>();
            for (int i = 0; i < array.length(); i++) {
                issues.add(toIssue(array.getJSONObject(i)));
            }
            return issues;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public void resolveIssue(Context context, String issueId) throws IOException, UnsuccessfulResponseCode {
        // The empty object still makes request write a JSON body with its content type; the
        // answer's text is discarded.
        client.request(context, "POST", "/issues/" + issueId + "/resolve", new JSONObject());
    }

    private static Issue toIssue(JSONObject json) throws JSONException {
        return new Issue(json.getString("id"), json.getString("title"),
                json.getLong("sortOrder"), json.getLong("attachedToListTimeStamp"));
    }

    private static IssueParameters toParameters(JSONObject json) throws JSONException {
        // optJSONObject gives null when assignee is missing or not an object, and the assignee
        // then comes out null.
        var assignee = json.optJSONObject("assignee");
        return new IssueParameters(
                json.has("title") ? json.getString("title") : null,
                json.has("targetList") ? json.getString("targetList") : null,
                json.has("dueDate") ? new Date(json.getLong("dueDate")) : null,
                json.has("reminder") ? new Date(json.getLong("reminder")) : null,
                assignee == null ? null
                        : new IssueParameters.Assignee(assignee.getString("id"), assignee.getString("displayName")));
    }

    /**
     * Same field names as toParameters reads, so the summary call receives the parameters in the
     * shape parseParameters produced; null fields drop out through put.
     */
    private static JSONObject toJson(IssueParameters parameters) throws JSONException {
        var json = new JSONObject()
                .put("title", parameters.getTitle())
                .put("targetList", parameters.getTargetList())
                .put("dueDate", millis(parameters.getDueDate()))
                .put("reminder", millis(parameters.getReminder()));
        if (parameters.getAssignee() != null) {
            json.put("assignee", new JSONObject()
                    .put("id", parameters.getAssignee().getId())
                    .put("displayName", parameters.getAssignee().getDisplayName()));
        }
        return json;
    }

    /**
     * Returns a boxed Long so a null date stays null and picks put's Object overload, which drops
     * the key, instead of being unboxed.
     */
    private static Long millis(Date date) {
        return date == null ? null : date.getTime();
    }
}
