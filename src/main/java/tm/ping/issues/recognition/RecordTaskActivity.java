/*
 * Records a spoken task, turns it into issue fields through the Ping API and lets the user
 * confirm, edit or record it again in a bottom sheet. onCreate registers the result callback,
 * builds the sheet and launches the system speech recognizer. The recognized text is parsed on a
 * worker thread and the result is posted back to the main thread, where it fills the confirmation
 * view. Confirming requests a summary, creates the issue in the background and broadcasts it. The
 * parse step writes recognizedParameters, listName and originalText, and the confirm and edit
 * handlers read them.
 */
package tm.ping.issues.recognition;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import tm.ping.R;
import tm.ping.api.client.Issue;
import tm.ping.api.client.IssueParameters;
import tm.ping.api.client.IssuesApi;
import tm.ping.api.client.PingApiFactory;
import tm.ping.api.client.UnsuccessfulResponseCode;
import tm.ping.issues.IssueActions;
import tm.ping.localization.LocaleHelper;

public class RecordTaskActivity extends AppCompatActivity {
    private static final String TAG = "sr.recordTaskActivity";
    private BottomSheetDialog dialog;
    private ActivityResultLauncher<Intent> recognizeSpeechLauncher;
    private View attachedView;
    /**
     * Set on the main thread only after a parse returns a non-empty title; null until then.
     */
    private IssueParameters recognizedParameters;
    /**
     * List name from the start intent, kept so a missing or 'unplanned' target falls back to it
     * and Record again restarts with it.
     */
    private String initialListName;
    /**
     * Target list currently in effect; the parsed target list may replace it.
     */
    private String listName;
    /**
     * Joined recognizer text, sent again with the summary request and passed as input when
     * editing.
     */
    private String originalText;
    /**
     * Which section of the sheet is visible; setViewMode applies it.
     */
    private enum ViewMode {
        RecognizingParameters,
        Error,
        AddingIssue,
        Confirmation
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every string this activity loads comes from the context LocaleHelper returns here.
        super.attachBaseContext(LocaleHelper.buildLocalizedContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        var intent = getIntent();
        listName = getListName(intent);
        this.initialListName = listName;

        // Must run in onCreate because an AndroidX result launcher has to be registered before the
        // activity is started, and launchSpeechRecognition below uses it.
        setupSpeechResultListener();
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside the activity window finishes it.
        this.setFinishOnTouchOutside(true);

        // The sheet must exist before any recognizer result arrives, since the callback shows it
        // or switches it to error.
        prepareBottomSheetDialog();
        launchSpeechRecognition(intent);
    }

    private void setupSpeechResultListener() {
        // Runs on the main thread when the recognizer returns: OK with data goes on to parsing,
        // cancelled finishes without showing the sheet, and audio errors, missing data and every
        // other code show the error view.
        recognizeSpeechLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    var resultCode = result.getResultCode();
                    switch (resultCode) {
                        case RESULT_OK:
                            Log.d(TAG, "Got recognition result");
                            var data = result.getData();
                            if (data == null) {
                                Log.d(TAG, "No data in result intent");
                                this.switchToError();
                                break;
                            }
                            // May be null or empty; processVoiceRecognitionResults turns both into
                            // the error view.
                            var texts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                            processVoiceRecognitionResults(texts, listName);
                            break;
                        case RESULT_CANCELED:
                            Log.d(TAG, "Cancelled");
                            finish();
                            break;
                        case RecognizerIntent.RESULT_AUDIO_ERROR:
                            Log.d(TAG, "Audio error");
                            this.switchToError();
                            break;
                        default:
                            Log.d(TAG, "Unknown result code: " + resultCode);
                            this.switchToError();
                    }
                });
    }

    private void launchSpeechRecognition(Intent intent) {
        var recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model is meant for dictation rather than short commands.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getPrompt(intent));
        // Without EXTRA_LANGUAGE the recognizer uses its own default language, which happens when
        // the start intent carried no recognizerLanguage.
        if (getRecognizerLanguage(intent) != null){
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getRecognizerLanguage(intent));
        }

        recognizeSpeechLauncher.launch(recognizerIntent);
    }

    private void prepareBottomSheetDialog() {
        dialog = new BottomSheetDialog(RecordTaskActivity.this, R.style.BottomSheetDialogTheme);
        ViewGroup viewGroup = findViewById(R.id.idRLBottomSheet);
        attachedView = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.recording_confirmation, viewGroup);
        dialog.setContentView(attachedView);
        // The back button cannot cancel the sheet, but a touch outside still closes it, which
        // fires the dismiss listener below.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        Button processingCancelButton = attachedView.findViewById(R.id.recording_processing_cancel_btn);
        processingCancelButton.setOnClickListener(view -> {
            Log.d(TAG, "User cancelled at processing step");
            dialog.dismiss();
            finish();
        });

        Button confirmationCancelButton = attachedView.findViewById(R.id.recording_confirmation_btn_cancel);
        confirmationCancelButton.setOnClickListener(view -> {
            Log.d(TAG, "User cancelled at confirmation step");
            this.dialog.dismiss();
            finish();
        });

        Button editButton = attachedView.findViewById(R.id.recording_confirmation_btn_edit);
        editButton.setOnClickListener(view -> {
            Log.d(TAG, "User edited confirmation data");
            editParameters();
        });

        Button recordAgainButton = attachedView.findViewById(R.id.recording_confirmation_btn_record);
        recordAgainButton.setOnClickListener(view -> {
            Log.d(TAG, "User chose to record again");
            // Starts a fresh run through the pro check with the list the activity was started
            // with, not any list the parse picked.
            SpeechRecognitionService.createIssueFromSpeech(this.getBaseContext(), initialListName);
            this.dialog.dismiss();
            this.finish();
        });

        Button errorBtnAck = attachedView.findViewById(R.id.recording_error_btn_ack);
        errorBtnAck.setOnClickListener(view -> {
            Log.d(TAG, "User acknowledged error");
            dialog.dismiss();
            RecordTaskActivity.this.finish();
        });

        Button confirmButton = attachedView.findViewById(R.id.recording_confirmation_btn_confirm);
        confirmButton.setOnClickListener(view -> {
            Log.d(TAG, "User confirmed issue creating, processing");
            createIssue();
        });

        // Every dismiss, from a button or from a touch outside, finishes the activity, so the
        // button handlers' own finish calls follow the same path.
        dialog.setOnDismissListener(dialogInterface -> {
            Log.d(TAG, "User dismissed by clicking outside");
            finish();
        });

        setViewMode(ViewMode.RecognizingParameters);
    }

    private void processVoiceRecognitionResults(ArrayList<String> texts, String listName) {
        // Shows the sheet in its initial processing mode while the text is parsed.
        dialog.show();

        this.listName = listName;
        Log.d(TAG, "Target list name: " + this.listName);

        // Null covers a result intent without EXTRA_RESULTS.
        if (texts == null || texts.isEmpty()){
            Log.d(TAG, "No text recognized, not processing results from recognizer intent");
            switchToError();
            return;
        }

        // Every recognizer string is joined with '.'. For example, ["buy milk", "call the bank"]
        // becomes "buy milk.call the bank". The same text is kept for the summary request and for
        // editing.
        var text = originalText = String.join(".", texts);

        // A new single-thread executor for each parse, because the network call must stay off the
        // main thread.
        var backExecutor = Executors.newSingleThreadExecutor();
        var handler = new Handler(Looper.getMainLooper());
        backExecutor.execute(() -> {
            IssueParameters result = null;
            // Up to three attempts in total, and only errors that shouldRetry accepts loop again.
            // Two IOExceptions followed by a success give a result on the third try, while a 404
            // stops at once with null.
            var retryCount = 3;
            while (retryCount > 0){
                retryCount--;
                try {
                    var apiClient = PingApiFactory.create();
                    result = apiClient.issues().parseParameters(this.getBaseContext(), text);
                    break;
                } catch (Exception e) {
                    Log.e(TAG, "Error when parsing parameters", e);
                    if (shouldRetry(e)){
                        continue;
                    }
                    result = null;
                    break;
                }
            }
            var finalResult = result;
            // Views and fields are touched only on the main thread through this handler.
            handler.post(() -> {
                // A result without a title counts as failure, the same as no result.
                if (finalResult == null || finalResult.getTitle() == null || finalResult.getTitle().isEmpty()) {
                    switchToError();
                    return;
                }

                RecordTaskActivity.this.recognizedParameters = finalResult;
                // A null or 'unplanned' target list, in any case, keeps the list the activity was
                // started with. Any other value replaces listName; for example, 'today' later maps
                // to the Today stage.
                if (RecordTaskActivity.this.recognizedParameters.getTargetList() == null || RecordTaskActivity.this.recognizedParameters.getTargetList().equalsIgnoreCase("unplanned")) {
                    RecordTaskActivity.this.listName = RecordTaskActivity.this.initialListName;
                } else {
                    RecordTaskActivity.this.listName = RecordTaskActivity.this.recognizedParameters.getTargetList();
                }
                switchToConfirmation(RecordTaskActivity.this.recognizedParameters);
            });
        });
        // The thread ends once the parse is done.
        backExecutor.shutdown();
    }

    private void createIssue(){
        // Disables confirm while saving, so a second tap cannot start another run.
        setViewMode(ViewMode.AddingIssue);
        var backExecutor = Executors.newSingleThreadExecutor();
        var handler = new Handler(Looper.getMainLooper());
        backExecutor.execute(() -> {
            String summary = null;
            // The summary gets up to two attempts; if they fail it stays null and creation still
            // goes ahead with a null summary.
            int retryCount = 2;
            while (retryCount > 0){
                retryCount--;
                try {
                    var apiClient = PingApiFactory.create();
                    summary = apiClient.issues().requestIssueSummary(this.getBaseContext(), originalText, recognizedParameters);
                    break;
                } catch (Exception e) {
                    Log.e(TAG, "Error when requesting issue summary", e);
                    if (shouldRetry(e)){
                        continue;
                    }
                    summary = null;
                    break;
                }
            }

            Issue result = null;
            // Creation gets up to three attempts, retried under the same conditions as the parse.
            retryCount = 3;
            // A sheet closed while the summary was requested creates no issue.
            while (retryCount > 0 && !isFinishing()){
                retryCount--;
                try {
                    var apiClient = PingApiFactory.create();
                    // listName maps to a stage through getStageFromListName; names other than
                    // today, tomorrow, soon or later give null.
                    result = apiClient.issues().createIssue(this.getBaseContext(), recognizedParameters, summary, RecordTaskActivity.getStageFromListName(listName));
                    break;
                } catch (Exception e) {
                    Log.e(TAG, "Error when parsing parameters", e);
                    if (shouldRetry(e)){
                        continue;
                    }
                    result = null;
                    break;
                }
            }

            // Also reached when the activity was already finishing and no attempt ran;
            // switchToError then shows nothing.
            if (result == null)
            {
                handler.post(this::switchToError);
                return;
            }

            // Sent from the worker thread with the resolved list name and the created issue,
            // before the sheet closes.
            sendBroadcast(IssueActions.IssueAdded.buildIntent(this, listName, result));

            handler.post(() -> {
                dialog.dismiss();
                finish();
            });
        });
        backExecutor.shutdown();
    }

    private void editParameters(){
        var handler = new Handler(Looper.getMainLooper());
        // Hands the current fields to the app's new-task screen; this activity then closes.
        openAppWithFilledNewTaskWindow(this.getBaseContext(), listName, recognizedParameters, originalText);
        // Dismiss and finish run on a later main-loop pass, after startActivity has been issued.
        handler.post(() -> {
            dialog.dismiss();
            RecordTaskActivity.this.finish();
        });
    }

    /**
     * Opens the app's launcher activity with a data URI of path issues/new whose query carries the
     * title, due date, reminder, assignee id and name, stage and raw input. Optional fields that
     * are absent are left out.
     */
    public static void openAppWithFilledNewTaskWindow(Context context, String listName, IssueParameters parameters, String input){
        var packageName = context.getPackageName();
        var intent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // SINGLE_TOP with CLEAR_TOP delivers the intent to a running instance of the launcher
        // activity instead of stacking a new one. NEW_TASK allows starting from a context that is
        // not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        var dataBuilder = new Uri.Builder().appendPath("issues").appendPath("new");
        // Dates are written in the default time zone as year-month-day, a 'T', then hour and
        // minute, with no seconds.
        var dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        dataBuilder.appendQueryParameter("title", parameters.getTitle());
        if (parameters.getDueDate() != null){
            dataBuilder.appendQueryParameter("dueDate", dateFormat.format(parameters.getDueDate()));
        }
        if (parameters.getReminder() != null){
            dataBuilder.appendQueryParameter("reminder", dateFormat.format(parameters.getReminder()));
        }
        if (parameters.getAssignee() != null){
            dataBuilder.appendQueryParameter("assigneeId", parameters.getAssignee().getId());
            dataBuilder.appendQueryParameter("assigneeName", parameters.getAssignee().getDisplayName());
        }
        // Stage uses the same case-insensitive mapping as creation; names that don't map add no
        // stage parameter.
        var stage = getStageFromListName(listName);
        if (stage != null){
            dataBuilder.appendQueryParameter("stage", stage.getValue());
        }

        // Uri.Builder encodes query values, so text containing spaces or '&' stays intact.
        dataBuilder.appendQueryParameter("input", input);

        var data = dataBuilder.build();
        Log.d(TAG, "new issue launchIntent created. Package: " + packageName + ", url: " + data.toString());
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * Case-insensitive match: 'Today' and 'TODAY' give Today, 'later' gives Anytime, and null or
     * any other name gives null.
     */
    public static IssuesApi.LifecycleStage getStageFromListName(String listName) {
        if (listName == null){
            return null;
        }

        if (listName.equalsIgnoreCase("today")){
            return IssuesApi.LifecycleStage.Today;
        } else if (listName.equalsIgnoreCase("tomorrow")){
            return IssuesApi.LifecycleStage.Tomorrow;
        } else if (listName.equalsIgnoreCase("soon")){
            return IssuesApi.LifecycleStage.Soon;
        } else if (listName.equalsIgnoreCase("later")){
            return IssuesApi.LifecycleStage.Anytime;
        }
        return null;
    }

    /**
     * Fills the sheet from the parsed parameters. The assignee, reminder and due-date rows are
     * made visible only when their value exists, and the list label shows listName as resolved
     * after parsing.
     */
    private void switchToConfirmation(IssueParameters parameters){
        ((TextView)attachedView.findViewById(R.id.recording_confirmation_task_title)).setText(parameters.getTitle());
        if (parameters.getAssignee() != null){
            attachedView.findViewById(R.id.recording_confirmation_task_assignee_label).setVisibility(View.VISIBLE);
            attachedView.findViewById(R.id.recording_confirmation_task_assignee).setVisibility(View.VISIBLE);
            ((TextView)attachedView.findViewById(R.id.recording_confirmation_task_assignee)).setText(parameters.getAssignee().getDisplayName());
        }
        if (parameters.getReminder() != null){
            attachedView.findViewById(R.id.recording_confirmation_task_reminder_label).setVisibility(View.VISIBLE);
            attachedView.findViewById(R.id.recording_confirmation_task_reminder).setVisibility(View.VISIBLE);
            // The reminder shows date and time; the due date below shows the date only. Both use
            // the device locale's formats.
            var format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            ((TextView)attachedView.findViewById(R.id.recording_confirmation_task_reminder)).setText(format.format(parameters.getReminder()));
        }
        if (parameters.getDueDate() != null){
            attachedView.findViewById(R.id.recording_confirmation_task_due_date_label).setVisibility(View.VISIBLE);
            attachedView.findViewById(R.id.recording_confirmation_task_due_date).setVisibility(View.VISIBLE);
            var format = DateFormat.getDateInstance();
            ((TextView)attachedView.findViewById(R.id.recording_confirmation_task_due_date)).setText(format.format(parameters.getDueDate()));
        }

        ((TextView)attachedView.findViewById(R.id.recording_confirmation_task_list_name)).setText(ListNameTextService.getListNameLabel(listName, this.getBaseContext()));

        setViewMode(ViewMode.Confirmation);
    }

    private void switchToError(){
        // A request that fails after the user closed the sheet shows nothing: the activity is gone.
        if (isFinishing()) {
            return;
        }
        // Shows the sheet in case the error comes before it was shown, as when the recognizer
        // callback reports a failure.
        dialog.show();
        setViewMode(ViewMode.Error);
    }

    /**
     * Retryable means an IOException or an HTTP status from 500 to 599. A 503 retries; a 400 or
     * any other exception type does not.
     */
    private static boolean shouldRetry(Exception e){
        if (e instanceof  IOException){
            return true;
        }
        if (e instanceof UnsuccessfulResponseCode){
            var responseCode = (UnsuccessfulResponseCode)e;
            return responseCode.StatusCode >= 500 && responseCode.StatusCode < 600;
        }
        return false;
    }

    /**
     * Toggles the four sections. Only AddingIssue shows the saving spinner alongside the ready
     * section and disables confirm.
     */
    private void setViewMode(ViewMode mode){
        var processingView = attachedView.findViewById(R.id.recording_processing);
        var readyView = attachedView.findViewById(R.id.recording_ready);
        var errorView = attachedView.findViewById(R.id.recording_error);
        var savingView = attachedView.findViewById(R.id.recording_saving_spinner);
        var confirmButton = attachedView.findViewById(R.id.recording_confirmation_btn_confirm);

        switch (mode){
            case RecognizingParameters:
                processingView.setVisibility(View.VISIBLE);
                readyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                savingView.setVisibility(View.GONE);
                confirmButton.setEnabled(true);
                break;

            case Error:
                processingView.setVisibility(View.GONE);
                readyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                savingView.setVisibility(View.GONE);
                confirmButton.setEnabled(true);
                break;

            case AddingIssue:
                processingView.setVisibility(View.GONE);
                readyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                savingView.setVisibility(View.VISIBLE);
                confirmButton.setEnabled(false);
                break;

            case Confirmation:
                processingView.setVisibility(View.GONE);
                readyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                savingView.setVisibility(View.GONE);
                confirmButton.setEnabled(true);
                break;
        }
    }
    /**
     * Entry point used by SpeechRecognitionService; getListName, getPrompt and
     * getRecognizerLanguage read back the extras set here.
     */
    public static void start(Context context, String listName, String prompt, String recognizerLanguage) {
        context.startActivity(buildStartIntent(context, listName, prompt, recognizerLanguage));
    }

    private static Intent buildStartIntent(Context context, String listName, String prompt, String recognizerLanguage) {
        var intent = new Intent(context, RecordTaskActivity.class);
        // NEW_TASK lets a non-activity context start this activity, and with MULTIPLE_TASK each
        // start opens a separate task rather than reusing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // These keys must match the ones the getters below read.
        intent.putExtra("listName", listName);
        intent.putExtra("prompt", prompt);
        intent.putExtra("recognizerLanguage", recognizerLanguage);
        return intent;
    }

    private static String getListName(Intent intent){
        return intent.getStringExtra("listName");
    }

    private static String getPrompt(Intent intent) { return intent.getStringExtra("prompt"); }
    private static String getRecognizerLanguage(Intent intent) { return intent.getStringExtra("recognizerLanguage"); }
}
