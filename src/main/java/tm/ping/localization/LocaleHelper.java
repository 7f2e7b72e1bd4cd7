package tm.ping.localization;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.List;
import java.util.Locale;

/** The language the app's screens chose (SharedPreferences "ping", key "language"). */
public class LocaleHelper {
    public static final List<String> SUPPORTED_LANGUAGES = List.of("en", "es", "fr", "de", "it", "pt-br", "pl");

    /** Null when the app stored no language. */
    public static String getLanguage(Context context) {
        return context.getSharedPreferences("ping", Context.MODE_PRIVATE).getString("language", null);
    }

    public static Resources getResourcesForLanguage(Context context, String language) {
        return buildContextForLanguage(context, language).getResources();
    }

    /** The context itself when the language is unset or unsupported. */
    public static Context buildLocalizedContext(Context context) {
        var language = getLanguage(context);
        if (language == null || !SUPPORTED_LANGUAGES.contains(language)) {
            return context;
        }
        return buildContextForLanguage(context, language);
    }

    private static Context buildContextForLanguage(Context context, String language) {
        var configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(toLocale(language));
        return context.createConfigurationContext(configuration);
    }

    // "pt-br" is Brazilian Portuguese; the others are plain language codes.
    private static Locale toLocale(String language) {
        if (language.equals("pt-br")) {
            return new Locale("pt", "BR");
        }
        return new Locale(language);
    }
}
