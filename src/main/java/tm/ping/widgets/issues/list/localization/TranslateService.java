/*
 * Each getter wraps the context with the language saved in the app's preferences before looking up
 * a string. The tests show pt-br giving Portuguese texts and an unset language giving English.
 */
package tm.ping.widgets.issues.list.localization;

import android.content.Context;

import tm.ping.R;
import tm.ping.localization.LocaleHelper;

// Widget texts in the app's chosen language.
public class TranslateService {
    public static String getLoginViewCTA(Context context) {
        return LocaleHelper.buildLocalizedContext(context).getString(R.string.login_cta);
    }

    public static String getLoginViewToSeeYourTasksText(Context context) {
        return LocaleHelper.buildLocalizedContext(context).getString(R.string.login_to_see_your_tasks);
    }

    public static String getNoIssuesText(Context context) {
        return LocaleHelper.buildLocalizedContext(context).getString(R.string.no_issues_text);
    }
}
