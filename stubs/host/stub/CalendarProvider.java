// Stand-in for the phone's calendar provider, for tests; not the real provider. Tests register it
// with Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar").
// It keeps the tables the app uses (calendars, events, reminders) in memory: two calendars to start
// with, rows added by insert (new _id each, answered as content://AUTHORITY/TABLE/ID), removed by
// delete on such a URI, and read by query (all rows or one by id, optional "col=? AND col=?").
package stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarProvider extends ContentProvider {

    public static final String CALENDARS = "calendars";
    public static final String EVENTS = "events";
    public static final String REMINDERS = "reminders";

    private final Map<String, List<ContentValues>> tables = new LinkedHashMap<>();
    private final Map<String, Long> nextIds = new LinkedHashMap<>();

    public CalendarProvider() {
        for (String t : new String[] {CALENDARS, EVENTS, REMINDERS}) {
            tables.put(t, new ArrayList<>());
            nextIds.put(t, 1L);
        }
        addCalendar("Personal");
        addCalendar("Work");
    }

    private void addCalendar(String name) {
        ContentValues cv = new ContentValues();
        cv.put("displayname", name);
        cv.put("calendar_displayName", name);
        cv.put("name", name);
        add(CALENDARS, cv);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table = table(uri);
        List<ContentValues> rows = matching(table, uri, selection, selectionArgs);
        String[] columns = projection;
        if (columns == null) {
            Set<String> all = new LinkedHashSet<>();
            all.add("_id");
            for (ContentValues row : tables.get(table)) all.addAll(row.keySet());
            columns = all.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (uri.getPathSegments().size() != 1) {
            throw new IllegalArgumentException("Insert needs a table URI: " + uri);
        }
        // Values are stored as given. The real calendar provider checks event inserts and rejects
        // an event without a start time, a time zone or a calendar id.
        long id = add(table, new ContentValues(values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        List<ContentValues> rows = matching(table, uri, selection, selectionArgs);
        tables.get(table).removeAll(rows);
        return rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The real calendar provider allows updates to events and reminders. This stub rejects
        // every update.
        throw new UnsupportedOperationException("The app does not update calendar rows");
    }

    @Override
    public String getType(Uri uri) {
        // Null is returned for every URI, whereas the real provider reports a MIME type for its
        // calendar, event and reminder URIs.
        return null;
    }

    private long add(String table, ContentValues values) {
        long id = nextIds.get(table);
        nextIds.put(table, id + 1);
        values.put("_id", id);
        tables.get(table).add(values);
        return id;
    }

    private String table(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (seg.isEmpty() || !tables.containsKey(seg.get(0)) || seg.size() > 2) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return seg.get(0);
    }

    /** Rows of the table matching the id in the URI (if any) and the selection. */
    private List<ContentValues> matching(String table, Uri uri, String selection, String[] args) {
        Map<String, String> where = new LinkedHashMap<>();
        if (uri.getPathSegments().size() == 2) {
            where.put("_id", String.valueOf(ContentUris.parseId(uri)));
        }
        if (selection != null && !selection.trim().isEmpty()) {
            // Only "column=?" terms joined by AND are understood. The real provider accepts full
            // SQL selections.
            String[] parts = selection.trim().split("(?i)\\s+AND\\s+");
            if (args == null || args.length != parts.length) {
                throw new IllegalArgumentException("Selection needs one argument per '=?': " + selection);
            }
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i].replace(" ", "");
                if (!p.endsWith("=?")) {
                    throw new IllegalArgumentException("Only 'column=?' selections are supported: " + selection);
                }
                where.put(p.substring(0, p.length() - 2), args[i]);
            }
        }
        List<ContentValues> out = new ArrayList<>();
        for (ContentValues row : tables.get(table)) {
            boolean ok = true;
            for (Map.Entry<String, String> w : where.entrySet()) {
                Object v = row.get(w.getKey());
                if (v == null || !String.valueOf(v).equals(w.getValue())) ok = false;
            }
            if (ok) out.add(row);
        }
        return out;
    }
}
