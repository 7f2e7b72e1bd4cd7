/*
 * Starts voice task capture: an asynchronous pro-subscription check either opens
 * RecordTaskActivity with a localized prompt and recognizer language, or sends the user to the
 * paywall.
 */
package tm.ping.issues.recognition;

import android.content.Context;
import android.util.Log;

import tm.ping.AppService;
import tm.ping.R;
import tm.ping.localization.LocaleHelper;
import tm.ping.subscriptions.SubscriptionsService;

public class SpeechRecognitionService {
    private static final String TAG = "sr.service";

    public static void createIssueFromSpeech(Context context, String listName) {
        // A failed check is treated like a non-pro user and opens the paywall.
        SubscriptionsService.isProUser(context).addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult()) {
                Log.d(TAG, "User is pro, starting voice recognition");
                startVoiceRecognition(context, listName);
            } else {
                Log.d(TAG, "User is not pro, opening speech recognition paywall");
                AppService.openAppWithSpeechRecognitionPaywall(context, AppService.PaywallSource.CreateIssueFromSpeech);
            }
        });
    }

    private static void startVoiceRecognition(Context context, String listName){
        String prompt = null;
        String recognizerLanguage = null;
        var language = LocaleHelper.getLanguage(context);
        // Only supported languages set a recognizer locale tag; for example, 'pt-br' becomes
        // 'pt-BR'. A supported language not in the switch keeps null, so the recognizer's default
        // language applies.
        if (language != null && LocaleHelper.SUPPORTED_LANGUAGES.contains(language)){
            switch (language){
                case "es":
                    recognizerLanguage = "es-ES";
                    break;
                case "fr":
                    recognizerLanguage = "fr-FR";
                    break;
                case "de":
                    recognizerLanguage = "de-DE";
                    break;
                case "it":
                    recognizerLanguage = "it-IT";
                    break;
                case "pt-br":
                    recognizerLanguage = "pt-BR";
                    break;
                case "pl":
                    recognizerLanguage = "pl-PL";
                    break;
            }

            // The prompt comes from the app language's resources even when no recognizer locale
            // was mapped.
            prompt = LocaleHelper.getResourcesForLanguage(context, language).getString(R.string.speech_to_text_prompt);
        }

        // Falls back to the context's own resources when the language is null or unsupported.
        if (prompt == null){
            prompt = context.getString(R.string.speech_to_text_prompt);
        }

        RecordTaskActivity.start(context, listName, prompt, recognizerLanguage);
    }
}
