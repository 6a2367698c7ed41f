/*
 * Room database implementation for the single `reminder` table. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates, drops and validates that table at schema version 2, then
 * wraps it in a SupportSQLiteOpenHelper made by the configured factory. onOpen stores the database
 * and starts the invalidation tracker, which watches only `reminder`. reminderDao hands out one
 * lazily created DAO per database instance, and clearAllTables empties the table and then compacts
 * the file.
 */
package com.renbetec.room;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class ReminderDatabase_Impl extends ReminderDatabase {
    /**
     * Volatile so the unlocked read in reminderDao sees a fully built DAO that was published by
     * another thread.
     */
    public volatile ReminderDao _reminderDao;

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete, checkpoint and VACUUM below
        // all block on disk.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // The delete is committed only if setTransactionSuccessful is reached; if execSQL throws,
        // endTransaction rolls it back.
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `reminder`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in the finally block after the transaction has ended, so the write-ahead log is
            // folded into the main file before the VACUUM.
            db.query(new SimpleSQLiteQuery("PRAGMA wal_checkpoint(FULL)")).close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so both maps stay empty.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "reminder");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The number 2 is the schema version. The two strings passed after the delegate are the
        // identity hash and legacy hash that RoomOpenHelper compares with room_master_table to
        // detect a changed schema.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // This definition must stay in step with onValidateSchema. Only date_create,
                // date_fire and status are NOT NULL, and _id is the autoincrement primary key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `reminder` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `reminder_id` INTEGER, `extra_alarm_data` TEXT, `status_data` TEXT, `sound` TEXT, `sound_data` TEXT, `extra_uri` TEXT, `extra_action` TEXT, `extra_data1` TEXT, `extra_data2` TEXT, `extra_data3` TEXT, `date_create` TEXT NOT NULL, `date_fire` TEXT NOT NULL, `status` TEXT NOT NULL, `desc` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the same identity hash that is given to RoomOpenHelper, so a later
                // open can confirm that the file matches this schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ff3e795483a3eb7a17d663567a99a1b7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only `reminder`. The following loop walks the registered callbacks without
                // calling any method on them.
                _db.execSQL("DROP TABLE IF EXISTS `reminder`");
                if (ReminderDatabase_Impl.this.mCallbacks != null) {
                    int size = ReminderDatabase_Impl.this.mCallbacks.size();
                    for (int index = 0; index < size; index++) {
                        if (ReminderDatabase_Impl.this.mCallbacks.get(index) == null) {
                            throw null;
                        }
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (ReminderDatabase_Impl.this.mCallbacks != null) {
                    int size = ReminderDatabase_Impl.this.mCallbacks.size();
                    for (int index = 0; index < size; index++) {
                        if (ReminderDatabase_Impl.this.mCallbacks.get(index) == null) {
                            throw null;
                        }
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored before the tracker is initialised and before the
                // callbacks run, so anything they trigger sees the opened connection.
                ReminderDatabase_Impl.this.mDatabase = _db;
                ReminderDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (ReminderDatabase_Impl.this.mCallbacks != null) {
                    int size = ReminderDatabase_Impl.this.mCallbacks.size();
                    for (int index = 0; index < size; index++) {
                        // Each registered callback is notified in list order.
                        ReminderDatabase_Impl.this.mCallbacks.get(index).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Runs after every migration to remove any FTS sync triggers that Room left on the
                // database.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Column arguments are name, type, notNull, primary-key position, default and
                // source. For example, _id has position 1 and every other column 0, while
                // date_create is marked notNull true to match its NOT NULL clause.
                HashMap<String, TableInfo.Column> _columnsReminder = new HashMap<>(15);
                _columnsReminder.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                _columnsReminder.put("reminder_id", new TableInfo.Column("reminder_id", "INTEGER", false, 0, null, 1));
                _columnsReminder.put("extra_alarm_data", new TableInfo.Column("extra_alarm_data", "TEXT", false, 0, null, 1));
                _columnsReminder.put("status_data", new TableInfo.Column("status_data", "TEXT", false, 0, null, 1));
                _columnsReminder.put("sound", new TableInfo.Column("sound", "TEXT", false, 0, null, 1));
                _columnsReminder.put("sound_data", new TableInfo.Column("sound_data", "TEXT", false, 0, null, 1));
                _columnsReminder.put("extra_uri", new TableInfo.Column("extra_uri", "TEXT", false, 0, null, 1));
                _columnsReminder.put("extra_action", new TableInfo.Column("extra_action", "TEXT", false, 0, null, 1));
                _columnsReminder.put("extra_data1", new TableInfo.Column("extra_data1", "TEXT", false, 0, null, 1));
                _columnsReminder.put("extra_data2", new TableInfo.Column("extra_data2", "TEXT", false, 0, null, 1));
                _columnsReminder.put("extra_data3", new TableInfo.Column("extra_data3", "TEXT", false, 0, null, 1));
                _columnsReminder.put("date_create", new TableInfo.Column("date_create", "TEXT", true, 0, null, 1));
                _columnsReminder.put("date_fire", new TableInfo.Column("date_fire", "TEXT", true, 0, null, 1));
                _columnsReminder.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                _columnsReminder.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysReminder = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesReminder = new HashSet<>(0);
                TableInfo _infoReminder = new TableInfo("reminder", _columnsReminder, _foreignKeysReminder, _indicesReminder);
                // Reads the table's actual shape from the open database; it must equal the
                // expected TableInfo.
                TableInfo _existingReminder = TableInfo.read(_db, "reminder");
                if (!_infoReminder.equals(_existingReminder)) {
                    // A mismatch returns an invalid result whose message places the expected and
                    // found table dumps side by side.
                    return new RoomOpenHelper.ValidationResult(false, "reminder(com.renbetec.room.Reminder).\n Expected:\n" + _infoReminder + "\n Found:\n" + _existingReminder);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ff3e795483a3eb7a17d663567a99a1b7", "a974fe630f518e2577e8eafcaf255b1f");
        Context context = config.context;
        // A context is required to build the helper configuration, so a missing one fails here
        // before any database is opened.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(context).name(config.name).callback(callback).build();
        // The factory supplied in the configuration decides which SQLite helper implementation
        // actually opens the file.
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override // com.renbetec.room.ReminderDatabase
    public ReminderDao reminderDao() {
        ReminderDao reminderDao;
        // Fast path: once the DAO exists, no lock is taken.
        if (_reminderDao != null) {
            return _reminderDao;
        }
        synchronized (this) {
            // Checked again under the lock so that two threads passing the first check still
            // create only one ReminderDao_Impl.
            if (_reminderDao == null) {
                _reminderDao = new ReminderDao_Impl(this);
            }
            reminderDao = _reminderDao;
        }
        return reminderDao;
    }
}
