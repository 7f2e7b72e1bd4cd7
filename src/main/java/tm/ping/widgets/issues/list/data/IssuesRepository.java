/*
 * Keeps issues in one SQLite table keyed by issue id, with each row tagged by list name. Each
 * public method opens the database through the shared helper and closes it in try-with-resources,
 * so no connection outlives a call. Both write paths go through insert, which overwrites a row
 * with the same id. replaceIssues runs its delete and inserts in one transaction, and the readers
 * filter by list name.
 */
package tm.ping.widgets.issues.list.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// The widget's local store of issues per list (SQLite).
public class IssuesRepository {
    private static final String TABLE = "issues";

    private final Helper helper;

    /**
     * Only creates the helper; the database file is opened, and created on first use, when a
     * method asks for it.
     */
    public IssuesRepository(Context context) {
        helper = new Helper(context);
    }

    public void addIssue(String listName, Issue issue) {
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            insert(db, listName, issue);
        }
    }

    public void deleteIssue(String id) {
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            db.delete(TABLE, "id = ?", new String[] { id });
        }
    }

    // Issues of the list, by sort order, then by the time they joined the list.
    public List<Issue> getIssues(String listName) {
        final List<Issue> issues = new ArrayList<>();
        // Columns are read back by position, so this projection's order must match the indexes
        // passed to getString and getLong.
        try (SQLiteDatabase db = helper.getReadableDatabase();
             Cursor cursor = db.query(TABLE,
                 new String[] { "id", "title", "sort_order", "attached_to_list_timestamp" },
                 "list_name = ?", new String[] { listName },
                 null, null, "sort_order, attached_to_list_timestamp")) {
            while (cursor.moveToNext()) {
                issues.add(new Issue(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3)));
            }
        }
        return issues;
    }

    public boolean hasIssues(String listName) {
        try (SQLiteDatabase db = helper.getReadableDatabase()) {
            // Counts matching rows without loading them; a list name with no rows counts 0 and
            // gives false.
            return DatabaseUtils.queryNumEntries(db, TABLE, "list_name = ?", new String[] { listName }) > 0;
        }
    }

    // Drops the list's stored issues and stores the given ones instead.
    public void replaceIssues(String listName, List<Issue> issues) {
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            // If any step throws before setTransactionSuccessful, endTransaction rolls the delete
            // back, so the list keeps its previous rows.
            db.beginTransaction();
            try {
                db.delete(TABLE, "list_name = ?", new String[] { listName });
                // An empty list leaves the list with no rows at all.
                for (Issue issue : issues) insert(db, listName, issue);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    // An issue is stored once: a known id is overwritten.
    private static void insert(SQLiteDatabase db, String listName, Issue issue) {
        final ContentValues values = new ContentValues();
        values.put("id", issue.getId());
        values.put("list_name", listName);
        values.put("title", issue.getTitle());
        values.put("sort_order", issue.getSortOrder());
        values.put("attached_to_list_timestamp", issue.getAttachedToListTimeStamp());
        // Because id is the table's primary key, a known id is rewritten in place even across
        // lists. For example, storing i1 for today and then for soon leaves one row, now under
        // soon with the later title and order.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Schema version 1; the first open of the file runs onCreate.
            super(context, "issues_list_widget.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // list_name is NOT NULL, and id is the key that insert's replace rule depends on.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                + "id TEXT PRIMARY KEY, "
                + "list_name TEXT NOT NULL, "
                + "title TEXT, "
                + "sort_order INTEGER, "
                + "attached_to_list_timestamp INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
