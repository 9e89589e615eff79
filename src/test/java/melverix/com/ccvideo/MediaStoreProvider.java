/*
 * Keeps media rows in memory as ContentValues and answers the content resolver's query, insert,
 * update and delete on them. Insert gives each row an _ID; query and update pick rows whose _data
 * equals the first selection argument, or every row when there is no selection. Delete picks a row
 * by the id at the end of its uri instead.
 */
package melverix.com.ccvideo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Test stand-in for the media store as the app's storage era knew it, keeping rows by their file
 * path (_data), which Robolectric's own fake refuses. It answers the "_data = ?" queries the app
 * makes.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Shared by every call on this provider and reachable from this package, so a test can read
     * what the app stored.
     */
    final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The selection text is never parsed: any non-null selection is taken as a match of _data
     * against args[0]. For example, args {"/x/a.mp4"} returns only rows stored with that exact
     * path.
     */
    private List<ContentValues> matching(String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            if (selection == null || row.getAsString(MediaStore.Video.Media.DATA).equals(args[0])) {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The cursor always has just these two columns, whatever projection is asked for. Rows
        // keep insertion order and sortOrder is not applied.
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA});
        for (ContentValues row : matching(selection, args)) {
            cursor.addRow(new Object[] {row.getAsLong(MediaStore.Video.Media._ID), row.getAsString(MediaStore.Video.Media.DATA)});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copies the values, so the caller's later changes to its ContentValues do not reach the
        // stored row.
        ContentValues row = new ContentValues(values);
        // The id is the row count after adding, so the first row gets 1 and the third gets 3. The
        // returned uri ends in that same id.
        row.put(MediaStore.Video.Media._ID, (long) rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> found = matching(selection, args);
        for (ContentValues row : found) {
            // putAll overwrites any key the new values carry and keeps the rest. The count of rows
            // found is the answer.
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The selection is not used here. Only the first row with this id is removed, and 1 or 0
        // tells whether one was found.
        long id = ContentUris.parseId(uri);
        for (Iterator<ContentValues> it = rows.iterator(); it.hasNext(); ) {
            if (it.next().getAsLong(MediaStore.Video.Media._ID) == id) {
                it.remove();
                return 1;
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
