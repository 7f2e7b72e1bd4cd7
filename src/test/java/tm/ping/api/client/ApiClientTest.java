/*
 * Robolectric tests of the API client against a local server started on port 8765 before each test
 * and stopped after it. The token is written to the same preferences the client reads, and the
 * tests then check parsing, summary, create, list order and resolve. They also check that failures
 * surface as the HTTP status or as an IOException, and that remote error logs leave out the token.
 */
package tm.ping.api.client;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.api.ApiServer;
import tm.ping.logger.remote.RemoteLogger;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final IssuesApi api = PingApiFactory.create().issues();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(8765);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes the token under auth.token in the ping preferences, where the client reads it on each
     * call.
     */
    private void signIn(String token) {
        ctx.getSharedPreferences("ping", Context.MODE_PRIVATE).edit().putString("auth.token", token).commit();
    }

    /**
     * Ids of a stage's issues in the order the API returns them.
     */
    private List<String> ids(IssuesApi.LifecycleStage stage) throws Exception {
        return api.getIssues(ctx, stage).stream().map(Issue::getId).collect(Collectors.toList());
    }

    /**
     * Lets lambdas that throw checked exceptions be passed to status().
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * Returns the status code carried by UnsuccessfulResponseCode. A call that succeeds fails the
     * test, and any other exception propagates.
     */
    private static int status(Call call) throws Exception {
        try {
            call.run();
        } catch (UnsuccessfulResponseCode e) {
            return e.StatusCode;
        }
        throw new AssertionError("no error status");
    }

    @Test
    public void issuesCallsRoundTripThroughTheApi() throws Exception {
        signIn("t1");
        var text = "Buy milk for tomorrow at 9 for Anna";
        var p = api.parseParameters(ctx, text);
        assertEquals("Buy milk", p.getTitle());
        assertEquals("tomorrow", p.getTargetList());
        // The reminder is expected 9 hours after the due date, that is 9 × 3,600,000 = 32,400,000
        // ms.
        assertEquals(9 * 3600_000L, p.getReminder().getTime() - p.getDueDate().getTime());
        // The assignee id is the lower-cased name, while the display name keeps its case.
        assertEquals("anna", p.getAssignee().getId());
        assertEquals("Anna", p.getAssignee().getDisplayName());
        var summary = api.requestIssueSummary(ctx, text, p);
        assertTrue(summary, summary.startsWith("Buy milk for tomorrow at 9 for Anna. Assigned to Anna. Due "));
        assertTrue(summary, summary.contains(" Reminder "));
        var first = api.createIssue(ctx, p, summary, IssuesApi.LifecycleStage.Tomorrow);
        var second = api.createIssue(ctx, new IssueParameters("Call", null, null, null, null), null,
                IssuesApi.LifecycleStage.Tomorrow);
        // Created in Today, so it does not appear in the Tomorrow listing checked below.
        api.createIssue(ctx, p, summary, IssuesApi.LifecycleStage.Today);
        assertEquals("Buy milk", first.getTitle());
        // A later issue in the same stage gets a larger sort order, which fixes the listing order
        // first then second.
        assertTrue(first.getSortOrder() < second.getSortOrder());
        var listed = api.getIssues(ctx, IssuesApi.LifecycleStage.Tomorrow);
        assertEquals(List.of(first.getId(), second.getId()), ids(IssuesApi.LifecycleStage.Tomorrow));
        assertEquals("Call", listed.get(1).getTitle());
        assertEquals(second.getAttachedToListTimeStamp(), listed.get(1).getAttachedToListTimeStamp());
        // Resolving removes the issue from its stage's listing.
        api.resolveIssue(ctx, first.getId());
        assertEquals(List.of(second.getId()), ids(IssuesApi.LifecycleStage.Tomorrow));
    }

    @Test
    public void failedCallsRaiseTheirStatusOrIOException() throws Exception {
        // An empty token is expected to be refused with 401.
        signIn("");
        assertEquals(401, status(() -> api.getIssues(ctx, IssuesApi.LifecycleStage.Today)));
        signIn("t1");
        assertEquals(404, status(() -> api.resolveIssue(ctx, "unknown")));
        // With the server stopped, the call has no connection and throws IOException rather than a
        // status.
        server.stop();
        assertThrows(IOException.class, () -> api.parseParameters(ctx, "x"));
        // Restarted so that tearDown has a running server to stop.
        server = ApiServer.start(8765);
    }

    @Test
    public void remoteLoggerSendsErrorWithoutUserIdentity() throws Exception {
        // Signed in so that a token exists that the log entry must not contain.
        signIn("secret-token");
        RemoteLogger.anonymous(ctx).error("Tag", "went wrong", new IllegalStateException("boom"));
        // The log entry is sent asynchronously, so the test polls up to 100 times at 50 ms, about
        // 5 seconds.
        for (int i = 0; i < 100 && server.logEntries().isEmpty(); i++) {
            Thread.sleep(50);
        }
        var entry = server.logEntries().get(0);
        // The entry is expected to start with the tag, the message and then the exception's class
        // and message.
        assertTrue(entry, entry.startsWith("Tag: went wrong\njava.lang.IllegalStateException: boom"));
        assertFalse(entry.contains("secret-token"));
    }
}
