package tm.ping.issues.recognition;

import android.content.Context;

import tm.ping.R;

public class ListNameTextService {
    /** The localized label of the four known lists (matched like their stages); other names as is. */
    public static String getListNameLabel(String listName, Context context) {
        var stage = RecordTaskActivity.getStageFromListName(listName);
        if (stage == null) {
            return listName;
        }
        switch (stage) {
            case Today:
                return context.getString(R.string.list_today);
            case Tomorrow:
                return context.getString(R.string.list_tomorrow);
            case Soon:
                return context.getString(R.string.list_soon);
            default:
                return context.getString(R.string.list_later);
        }
    }
}
