package tm.ping.issues.lists;

import android.content.Context;

public class IssuesList {
    /** The default list's name, stored by the app; "today" when unset. */
    public static String getDefault(Context context) {
        return context.getSharedPreferences("ping", Context.MODE_PRIVATE)
                .getString("issues.defaultList", "today");
    }
}
