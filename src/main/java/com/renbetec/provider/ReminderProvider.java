/*
 * Serves the reminder table through a content provider that accepts two uri shapes: the whole
 * collection and a single row addressed by a numeric id. A shared static UriMatcher decides the
 * shape. Delete and update take their table and id condition from selectionForUri, query builds
 * the same condition inline, and insert accepts only the collection uri. applyBatch wraps a list
 * of operations in one database transaction, and dbHelper is created in onCreate, which the
 * platform calls before the other methods here.
 */
package com.renbetec.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.renbetec.util.QueryBuilder;

import java.util.ArrayList;

/**
 * Serves the "reminder" table under authority com.renbetec, either as the whole collection or
 * as one row by numeric id.
 */
public class ReminderProvider extends ContentProvider {

    /**
     * Static, so every provider instance in the process shares this one matcher, which the static
     * block below fills once.
     */
    private static final UriMatcher uriMatcher;
    private static final int REMINDER_COLLECTION = 101;
    private static final int REMINDER_ITEM = 102;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.renbetec", "reminder", REMINDER_COLLECTION);
        // The # wildcard matches only a numeric segment, so a uri such as reminder/abc gives
        // NO_MATCH and every method then throws UnsupportedOperationException.
        uriMatcher.addURI("com.renbetec", "reminder/#", REMINDER_ITEM);
    }

    /**
     * Returns a builder holding the table name and, for an item uri, an id condition whose value
     * is bound as an argument rather than written into the SQL text; callers chain their own
     * selection onto it and call build before reading selection or selectionArgs.
     */
    private static QueryBuilder selectionForUri(final Uri uri) {
        QueryBuilder result = new QueryBuilder();
        switch (uriMatcher.match(uri)) {
            case REMINDER_COLLECTION:
                result.table = "reminder";
                break;
            case REMINDER_ITEM:
                result.table = "reminder";
                result = result.where(BaseColumns._ID + "=?", ReminderUris.ReminderContract.idOf(uri));
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return result;
    }

    private ReminderDbHelper dbHelper;

    /**
     * Each operation calls back into insert, update or delete of this provider, which get their
     * database from the same helper, so all writes join this transaction; if any apply throws,
     * setTransactionSuccessful is skipped and endTransaction rolls everything back, so with three
     * operations where the second fails, the first one's insert is undone too.
     */
    @Override
    public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // apply gets the results filled so far and the index i, which lets an operation
                // refer back to an earlier result, such as the uri of a row inserted just before
                // it.
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // An unknown uri throws inside selectionForUri before the database is changed.
        final QueryBuilder sel = selectionForUri(uri).where(selection, selectionArgs);
        sel.build();
        final String selString = sel.selection.toString();
        final String[] values = sel.selectionArgs();
        final int count = db.delete(sel.table, selString, values);
        // Observers of the request uri are notified even when count is zero; the false flag asks
        // that the change not be synced to the network.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        final int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case REMINDER_COLLECTION:
            case REMINDER_ITEM:
                return "reminder";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any uri but the collection, including an item uri, throws; if SQLiteDatabase.insert
        // fails it returns -1, and that value is appended to the uri as the id.
        final int uriType = uriMatcher.match(uri);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriType) {
            case REMINDER_COLLECTION:
                // The new row id is appended to the request uri, so insert results in a batch
                // carry the new row's uri for back-references. Unlike update and delete, no change
                // notification is sent here.
                uri = ContentUris.withAppendedId(uri, db.insert("reminder", null, values));
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return uri;
    }

    @Override
    public boolean onCreate() {
        Context applicationContext = getContext();
        dbHelper = new ReminderDbHelper(applicationContext);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int uriType = uriMatcher.match(uri);

        // This repeats the switch in selectionForUri inline, so a change to the uri rules has to
        // be made in both places.
        QueryBuilder sel = new QueryBuilder();
        switch (uriType) {
            case REMINDER_COLLECTION:
                sel.table = "reminder";
                break;
            case REMINDER_ITEM:
                sel.table = "reminder";
                sel = sel.where(BaseColumns._ID + "=?", ReminderUris.ReminderContract.idOf(uri));
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        sel = sel.where(selection, selectionArgs);
        sel.build();
        // Only a non-null projection is handed to the builder; db.query receives projection
        // directly, and a null projection there returns every column.
        if (projection != null)
            sel.project(projection);

        return db.query(sel.table, projection, sel.selection.toString(), sel.selectionArgs(), null, null, sortOrder, null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // As in delete, the uri decides the table and id condition, and the caller's selection and
        // arguments are chained on before build.
        final QueryBuilder sel = selectionForUri(uri).where(selection, selectionArgs);
        sel.build();
        final String selString = sel.selection.toString();
        final String[] values1 = sel.selectionArgs();
        final int count = db.update(sel.table, values, selString, values1);
        getContext().getContentResolver().notifyChange(uri, null, false);
        return count;
    }
}
