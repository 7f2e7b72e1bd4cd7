/*
 * Robolectric tests of creating an issue by voice. start() marks the user paid, calls
 * SpeechRecognitionService.createIssueFromSpeech for the list "today" and builds the
 * RecordTaskActivity it launched. answer() then feeds the recognizer's result back to that
 * activity. The parse runs off the main thread, so tests poll with await() until the result sheet
 * appears. They read and tap that sheet through sheet() and shown(), then check the API server and
 * the local IssuesRepository. setUp signs in with token "t1" and leaves the user unpaid; the
 * paywall test depends on that unpaid default.
 */
package tm.ping.issues.recognition;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;
import standin.billing.Paid;
import tm.ping.R;
import tm.ping.api.client.IssuesApi;
import tm.ping.api.client.PingApiFactory;
import tm.ping.widgets.issues.list.data.IssuesRepository;

@RunWith(RobolectricTestRunner.class)
public class VoiceFlowTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // @After always runs, so the server is stopped even when a test fails.
        server = ApiServer.start(8765);
        app = RuntimeEnvironment.getApplication();
        // PingApiFactory.getToken reads "auth.token" from prefs "ping", so API calls go out as
        // "Bearer t1"; commit() writes before returning, so the activity sees the token.
        prefs().putString("auth.token", "t1").commit();
        // Removes the "pro" purchase so each test starts unpaid; only start() sets it back.
        Paid.set(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private android.content.SharedPreferences.Editor prefs() {
        return app.getSharedPreferences("ping", Context.MODE_PRIVATE).edit();
    }

    /**
     * The idle runs whatever createIssueFromSpeech posted to the main thread before the started
     * intent is read. setup() then drives the activity to resumed with that exact intent.
     */
    private ActivityController<RecordTaskActivity> start() {
        Paid.set(true);
        SpeechRecognitionService.createIssueFromSpeech(app, "today");
        shadowOf(getMainLooper()).idle();
        var started = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordTaskActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RecordTaskActivity.class, started).setup();
    }

    // Answers the recognizer; returns the recognizer intent the activity launched.
    private Intent answer(RecordTaskActivity activity, int code, String... texts) {
        // The activity must already have launched the recognizer for a result; receiveResult hands
        // it the code and the texts as EXTRA_RESULTS, an empty list when no texts are given.
        var recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        var data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(texts)));
        shadowOf(activity).receiveResult(recognizer, code, data);
        return recognizer;
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper so answers posted
     * from background threads run; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The sheet is the latest dialog while it shows; recording_error is looked up only to reach
     * the root view, so that view must exist in the sheet even when hidden.
     */
    private static View sheet() {
        var dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.recording_error).getRootView();
    }

    private static boolean shown(int id) {
        return sheet() != null && sheet().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void paidSpanishUserRecordsConfirmsAndCreatesIssue() throws Exception {
        prefs().putString("language", "es").commit();
        var activity = start().get();
        // The assertions below show that only the first alternative is parsed: title "Buy milk",
        // list "tomorrow", assignee "John".
        var recognizer = answer(activity, RESULT_OK, "Buy milk tomorrow for John", "by milk tomorrow");
        assertEquals("Di tu tarea", recognizer.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        assertEquals("es-ES", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        await(() -> shown(R.id.recording_ready));
        var sheet = sheet();
        assertEquals("Buy milk", ((TextView) sheet.findViewById(R.id.recording_confirmation_task_title)).getText().toString());
        // "Mañana" is the Spanish label for the list "tomorrow", chosen through its stage as in
        // ListNameTextService.
        assertEquals("Mañana", ((TextView) sheet.findViewById(R.id.recording_confirmation_task_list_name)).getText().toString());
        assertEquals("John", ((TextView) sheet.findViewById(R.id.recording_confirmation_task_assignee)).getText().toString());
        assertTrue(shown(R.id.recording_confirmation_task_due_date));
        assertFalse(shown(R.id.recording_confirmation_task_reminder));

        // Confirming creates the issue through the API under the Tomorrow stage, broadcasts
        // "issue:list:added" and finishes. The repository write happens later, hence the await.
        sheet.findViewById(R.id.recording_confirmation_btn_confirm).performClick();
        await(activity::isFinishing);
        var created = PingApiFactory.create().issues().getIssues(app, IssuesApi.LifecycleStage.Tomorrow);
        assertEquals("Buy milk", created.get(0).getTitle());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "issue:list:added".equals(i.getAction())));
        await(() -> new IssuesRepository(app).hasIssues("tomorrow"));
        assertEquals("Buy milk", new IssuesRepository(app).getIssues("tomorrow").get(0).getTitle());
    }

    @Test
    public void emptyTitlelessOr401ParseShowsErrorSheetAndRecognizerCancelJustFinishes() throws Exception {
        // The three cases are no text, text with no title, and a title parsed without a token.
        String[][] cases = {{}, {"tomorrow"}, {"Buy milk"}};
        for (int i = 0; i < cases.length; i++) {
            // The token is not restored, so the cancel run below also runs signed out; cancelling
            // never reaches the parse.
            if (i == 2) prefs().remove("auth.token").commit(); // parse answers 401
            var activity = start().get();
            answer(activity, RESULT_OK, cases[i]);
            await(() -> shown(R.id.recording_error));
            assertFalse(shown(R.id.recording_ready));
            sheet().findViewById(R.id.recording_error_btn_ack).performClick();
            assertTrue(activity.isFinishing());
        }
        var activity = start().get();
        // An unchanged dialog count after RESULT_CANCELED shows that cancelling opened no sheet.
        var dialogs = ShadowDialog.getShownDialogs().size();
        answer(activity, RESULT_CANCELED);
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    // Lets the background request post its answer to the main thread, then runs it.
    private static void awaitPosted() throws InterruptedException {
        // The loop waits up to 5 s while the looper stays idle, that is until the background
        // request posts its answer; the last idle runs it. If nothing is posted, it just times out
        // and does not fail.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 500 && shadowOf(getMainLooper()).isIdle(); i++) Thread.sleep(10);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void closedSheetShowsNoLaterErrorAndCreatesNoIssue() throws Exception {
        prefs().remove("auth.token").commit(); // parse answers 401
        var activity = start().get();
        answer(activity, RESULT_OK, "Buy milk");
        // Cancelling while processing, before the 401 arrives, must leave no error sheet once that
        // answer lands.
        sheet().findViewById(R.id.recording_processing_cancel_btn).performClick();
        awaitPosted();
        assertTrue(activity.isFinishing());
        assertNull(sheet());

        prefs().putString("auth.token", "t1").commit();
        activity = start().get();
        answer(activity, RESULT_OK, "Buy milk");
        await(() -> shown(R.id.recording_ready));
        // The button is kept before cancelling because sheet() returns null once the dialog
        // closes.
        var confirm = sheet().findViewById(R.id.recording_confirmation_btn_confirm);
        sheet().findViewById(R.id.recording_confirmation_btn_cancel).performClick();
        confirm.performClick(); // a confirm tap that lands as the sheet closes
        awaitPosted();
        assertNull(sheet());
        assertTrue(PingApiFactory.create().issues().getIssues(app, IssuesApi.LifecycleStage.Today).isEmpty());
    }

    @Test
    public void editOpensAppWithFilledNewIssueWindow() throws Exception {
        var activity = start().get();
        // The edit URI carries the parsed parts, with assignee id "john" for "John", the stage
        // from the list "today", and the raw text as "input".
        answer(activity, RESULT_OK, "Call mom for John");
        await(() -> shown(R.id.recording_ready));
        sheet().findViewById(R.id.recording_confirmation_btn_edit).performClick();
        var data = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("/issues/new", data.getPath());
        assertEquals("Call mom", data.getQueryParameter("title"));
        assertEquals("today", data.getQueryParameter("stage"));
        assertEquals("john", data.getQueryParameter("assigneeId"));
        assertEquals("John", data.getQueryParameter("assigneeName"));
        assertEquals("Call mom for John", data.getQueryParameter("input"));
        // The activity finishes only after the main looper runs.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidUserGetsPaywallInsteadOfRecorder() {
        // Still unpaid from setUp. The URI matches the one
        // AppService.openAppWithSpeechRecognitionPaywall builds, and the null next activity shows
        // the recorder never started.
        SpeechRecognitionService.createIssueFromSpeech(app, "today");
        shadowOf(getMainLooper()).idle();
        var started = shadowOf(app).getNextStartedActivity();
        assertEquals("/paywall?source=CreateIssueFromSpeech", started.getData().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
