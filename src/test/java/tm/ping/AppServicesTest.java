/*
 * Robolectric tests for the app-level services that open screens, resolve issues, gate voice input
 * behind payment, localize texts and pass camera photos on. Each test runs against a local API
 * server that setUp starts on port 8765 and tearDown stops. Screen launches are checked by idling
 * the main looper and taking the next started activity. The token, language and paid flag are set
 * before the call under test.
 */
package tm.ping;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;
import standin.billing.Paid;
import tm.ping.api.client.IssueParameters;
import tm.ping.api.client.IssuesApi.LifecycleStage;
import tm.ping.api.client.PingApiFactory;
import tm.ping.camera.*;
import tm.ping.issue.intent.IssueIntentActions;
import tm.ping.issues.IssueService;
import tm.ping.issues.lists.IssuesListService;
import tm.ping.issues.recognition.*;
import tm.ping.localization.LocaleHelper;
import tm.ping.widgets.issues.list.localization.TranslateService;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared preferences file that the code under test reads the auth token and the chosen
     * language from.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("ping", Context.MODE_PRIVATE);

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(8765);
    }

    @After
    public void tearDown() {
        server.stop();
        // Resets the paid flag so that a later test starts unpaid.
        Paid.set(false);
    }

    /**
     * Idles the main looper so that launches posted to it run first, then pops the next started
     * activity, which is null when nothing started.
     */
    private Intent next() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Every screen route is expected to reach MainActivity as a VIEW intent with exactly these
     * three flags, with the route carried as the data string.
     */
    private void assertOpened(String data) {
        var intent = next();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void openCallsStartLauncherWithScreenData() {
        AppService.openApp(app);
        assertOpened(null);
        AppService.openLoginForm(app);
        assertOpened("/login");
        AppService.openAppWithSpeechRecognitionPaywall(app, AppService.PaywallSource.CreateIssueFromSpeech);
        assertOpened("/paywall?source=CreateIssueFromSpeech");
        IssueService.openIssueDetails(app, "i1", "today");
        assertOpened("/issues/i1?list=today");
        IssuesListService.openAppWithList(app, "soon");
        assertOpened("/lists/soon");
        // The list given by its label "Later" is expected to open the new-task screen with stage
        // anytime.
        IssuesListService.openAppWithNewTaskWindow(app, "Later");
        assertOpened("/issues/new?stage=anytime");
    }

    @Test
    public void resolveReachesApiAndBroadcasts() throws Exception {
        // A stored token is required for the API calls below.
        prefs.edit().putString("auth.token", "t1").commit();
        var api = PingApiFactory.create().issues();
        var issue = api.createIssue(app, new IssueParameters("Milk", null, null, null, null), null, LifecycleStage.Today);
        IssueService.resolve(app, issue.getId());
        Intent sent = null;
        // The resolved broadcast is awaited by polling up to 100 times at 50 ms, about 5 seconds,
        // idling the main looper on each pass.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            sent = shadowOf(app).getBroadcastIntents().stream()
                    .filter(b -> "issue:resolved".equals(b.getAction())).findFirst().orElse(null);
        }
        assertNotNull(sent);
        assertEquals(issue.getId(), sent.getStringExtra("issueId"));
        // The broadcast is limited to this app's own package.
        assertEquals(app.getPackageName(), sent.getPackage());
        // After resolving, the today stage has no issues left.
        assertTrue(api.getIssues(app, LifecycleStage.Today).isEmpty());
    }

    @Test
    public void voiceOpensPaywallUnlessPaid() {
        // Unpaid, voice input leads to the paywall instead of recognition.
        SpeechRecognitionService.createIssueFromSpeech(app, "today");
        assertOpened("/paywall?source=CreateIssueFromSpeech");
        Paid.set(true);
        // Paid with pt-br chosen, the prompt is Portuguese and the recognizer gets the tag pt-BR.
        prefs.edit().putString("language", "pt-br").commit();
        SpeechRecognitionService.createIssueFromSpeech(app, "today");
        var intent = next();
        assertEquals(RecordTaskActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("today", intent.getStringExtra("listName"));
        assertEquals("Diga sua tarefa", intent.getStringExtra("prompt"));
        assertEquals("pt-BR", intent.getStringExtra("recognizerLanguage"));
        // With the language removed, the prompt falls back to English and no recognizer language
        // is passed.
        prefs.edit().remove("language").commit();
        SpeechRecognitionService.createIssueFromSpeech(app, "today");
        intent = next();
        assertEquals("Say your task", intent.getStringExtra("prompt"));
        assertNull(intent.getStringExtra("recognizerLanguage"));
    }

    @Test
    public void chosenLanguageChangesStringsAndUnsetFallsBack() {
        prefs.edit().putString("language", "pt-br").commit();
        assertEquals("Nenhuma tarefa", TranslateService.getNoIssuesText(app));
        assertEquals("Hoje", ListNameTextService.getListNameLabel("today", LocaleHelper.buildLocalizedContext(app)));
        prefs.edit().remove("language").commit();
        assertEquals("No tasks here", TranslateService.getNoIssuesText(app));
        assertEquals("Today", ListNameTextService.getListNameLabel("today", LocaleHelper.buildLocalizedContext(app)));
        // A list name with no known label comes back unchanged, even with the plain application
        // context.
        assertEquals("work", ListNameTextService.getListNameLabel("work", app));
    }

    /**
     * Camera intent found by capture(), kept so that a result can be delivered against it.
     */
    private Intent camera;

    /**
     * Starts a photo capture for today, checks that it opens CapturePhotoActivity, builds that
     * activity and records the camera intent it starts for a result.
     */
    private Activity capture() {
        CameraService.capturePhoto(app, IssueIntentActions.CreateIssueFromCameraPhoto.buildPendingIntent(app, "today"));
        var started = next();
        assertEquals(CapturePhotoActivity.class.getName(), started.getComponent().getClassName());
        var activity = Robolectric.buildActivity(CapturePhotoActivity.class, started).setup().get();
        camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cleared so that next() after a result sees only what the result itself started.
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void photoOpensNewIssueWindowAndCancelOpensNothing() {
        var activity = capture();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        var opened = next();
        // A successful shot opens the new-issue screen for today, marked as coming from the
        // camera.
        assertEquals("/issues/new?stage=today&source=camera", opened.getDataString());
        // The file-provider URI the camera was asked to write to is passed on unchanged as
        // EXTRA_STREAM.
        Uri photo = camera.getParcelableExtra("output");
        assertEquals("tm.ping.fileprovider", photo.getAuthority());
        assertEquals(photo, opened.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(activity.isFinishing());

        activity = capture();
        // A cancelled shot starts nothing but still finishes the capture activity.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(next());
        assertTrue(activity.isFinishing());
    }
}
