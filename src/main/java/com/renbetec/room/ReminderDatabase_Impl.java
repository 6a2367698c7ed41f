package com.renbetec.room;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import l.w.i;
import l.w.j;

public final class ReminderDatabase_Impl extends ReminderDatabase {
    public volatile ReminderDao _reminderDao;

    @Override
    public void clearAllTables() {
        // Callers must be off the main thread, because the delete, checkpoint and VACUUM can
        // block.
        super.assertNotMainThread();
        l.y.a.b_2 db = super.getOpenHelper().b();
        try {
            // The delete runs in a transaction. endTransaction sits in finally, so the transaction
            // is closed even if the delete throws.
            super.beginTransaction();
            ((l.y.a.g.a) db).d.execSQL("DELETE FROM `reminder`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            ((l.y.a.g.a) db).f(new l.y.a.a("PRAGMA wal_checkpoint(FULL)")).close();
            // VACUUM runs only when this check is false, because SQLite rejects VACUUM inside an
            // open transaction.
            if (!((l.y.a.g.a) db).b()) {
                ((l.y.a.g.a) db).d.execSQL("VACUUM");
            }
        }
    }

    @Override
    public l.w.g createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // "reminder" is the only table named here. It matches the single table created in the open
        // helper below.
        return new l.w.g(this, shadowTablesMap, viewTables, "reminder");
    }

    @Override
    public l.y.a.c createOpenHelper(l.w.a config) {
        j callback = new j(config, new j.a(2) {
            @Override // l.w.j.a
            public void a(l.y.a.b_2 _db) {
                ((l.y.a.g.a) _db).d.execSQL("CREATE TABLE IF NOT EXISTS `reminder` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `reminder_id` INTEGER, `extra_alarm_data` TEXT, `status_data` TEXT, `sound` TEXT, `sound_data` TEXT, `extra_uri` TEXT, `extra_action` TEXT, `extra_data1` TEXT, `extra_data2` TEXT, `extra_data3` TEXT, `date_create` TEXT NOT NULL, `date_fire` TEXT NOT NULL, `status` TEXT NOT NULL, `desc` TEXT)");
                l.y.a.g.a database = (l.y.a.g.a) _db;
                database.d.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps one row with id 42. This hash must equal the first hash
                // passed to the helper below, so a schema change must update both.
                database.d.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ff3e795483a3eb7a17d663567a99a1b7')");
            }

            @Override // l.w.j.a
            public void b(l.y.a.b_2 _db) {
                ((l.y.a.g.a) _db).d.execSQL("DROP TABLE IF EXISTS `reminder`");
                if (ReminderDatabase_Impl.this.mCallbacks != null) {
                    int size = ReminderDatabase_Impl.this.mCallbacks.size();
                    for (int index = 0; index < size; index++) {
                        if (((i.b_2) ReminderDatabase_Impl.this.mCallbacks.get(index)) == null) {
                            throw null;
                        }
                    }
                }
            }

            @Override // l.w.j.a
            public void c(l.y.a.b_2 _db) {
                if (ReminderDatabase_Impl.this.mCallbacks != null) {
                    int size = ReminderDatabase_Impl.this.mCallbacks.size();
                    for (int index = 0; index < size; index++) {
                        if (((i.b_2) ReminderDatabase_Impl.this.mCallbacks.get(index)) == null) {
                            throw null;
                        }
                    }
                }
            }

            @Override // l.w.j.a
            public void d(l.y.a.b_2 _db) {
                // The database is stored before the tracker is set up and before the callbacks
                // run, so they all see the opened database.
                ReminderDatabase_Impl.this.mDatabase = _db;
                ReminderDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (ReminderDatabase_Impl.this.mCallbacks != null) {
                    int size = ReminderDatabase_Impl.this.mCallbacks.size();
                    for (int index = 0; index < size; index++) {
                        ((i.b_2) ReminderDatabase_Impl.this.mCallbacks.get(index)).a(_db);
                    }
                }
            }

            @Override // l.w.j.a
            public void e(l.y.a.b_2 _db) {
            }

            @Override // l.w.j.a
            public void f(l.y.a.b_2 _db) {
                l.w.q.b_2.a(_db);
            }

            @Override // l.w.j.a
            public j.b_2 g(l.y.a.b_2 _db) {
                // This map must match the CREATE statement column for column; 15 is the column
                // count. The third argument is true exactly for the NOT NULL columns, and the
                // fourth is 1 only for _id.
                HashMap<String, l.w.q.c.a> _columnsReminder = new HashMap<>(15);
                _columnsReminder.put("_id", new l.w.q.c.a("_id", "INTEGER", false, 1, null, 1));
                _columnsReminder.put("reminder_id", new l.w.q.c.a("reminder_id", "INTEGER", false, 0, null, 1));
                _columnsReminder.put("extra_alarm_data", new l.w.q.c.a("extra_alarm_data", "TEXT", false, 0, null, 1));
                _columnsReminder.put("status_data", new l.w.q.c.a("status_data", "TEXT", false, 0, null, 1));
                _columnsReminder.put("sound", new l.w.q.c.a("sound", "TEXT", false, 0, null, 1));
                _columnsReminder.put("sound_data", new l.w.q.c.a("sound_data", "TEXT", false, 0, null, 1));
                _columnsReminder.put("extra_uri", new l.w.q.c.a("extra_uri", "TEXT", false, 0, null, 1));
                _columnsReminder.put("extra_action", new l.w.q.c.a("extra_action", "TEXT", false, 0, null, 1));
                _columnsReminder.put("extra_data1", new l.w.q.c.a("extra_data1", "TEXT", false, 0, null, 1));
                _columnsReminder.put("extra_data2", new l.w.q.c.a("extra_data2", "TEXT", false, 0, null, 1));
                _columnsReminder.put("extra_data3", new l.w.q.c.a("extra_data3", "TEXT", false, 0, null, 1));
                _columnsReminder.put("date_create", new l.w.q.c.a("date_create", "TEXT", true, 0, null, 1));
                _columnsReminder.put("date_fire", new l.w.q.c.a("date_fire", "TEXT", true, 0, null, 1));
                _columnsReminder.put("status", new l.w.q.c.a("status", "TEXT", true, 0, null, 1));
                _columnsReminder.put("desc", new l.w.q.c.a("desc", "TEXT", false, 0, null, 1));
                HashSet<l.w.q.c.b_2> _foreignKeysReminder = new HashSet<>(0);
                HashSet<l.w.q.c.d> _indicesReminder = new HashSet<>(0);
                l.w.q.c _infoReminder = new l.w.q.c("reminder", _columnsReminder, _foreignKeysReminder, _indicesReminder);
                l.w.q.c _existingReminder = l.w.q.c.a(_db, "reminder");
                // Any difference from the schema read from the file returns false. The message
                // puts the expected and found schemas side by side.
                if (!_infoReminder.equals(_existingReminder)) {
                    return new j.b_2(false, "reminder(com.renbetec.room.Reminder).\n Expected:\n" + _infoReminder + "\n Found:\n" + _existingReminder);
                }
                return new j.b_2(true, null);
            }
        }, "ff3e795483a3eb7a17d663567a99a1b7", "a974fe630f518e2577e8eafcaf255b1f");
        Context context = config.b;
        String str = config.c;
        // A null context is rejected before any configuration is built.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        l.y.a.c.b_2 configuration = new l.y.a.c.b_2(context, str, callback);
        return config.a.a(configuration);
    }

    @Override // com.renbetec.room.ReminderDatabase
    public ReminderDao reminderDao$com_renbetec_v181_1_8_1__freeRelease() {
        ReminderDao reminderDao;
        // Fast path with no lock. The field is volatile, so a DAO published by another thread is
        // seen fully built.
        if (_reminderDao != null) {
            return _reminderDao;
        }
        synchronized (this) {
            // Checked again under the lock, so two racing threads still create only one
            // ReminderDao_Impl.
            if (_reminderDao == null) {
                _reminderDao = new ReminderDao_Impl(this);
            }
            reminderDao = _reminderDao;
        }
        return reminderDao;
    }
}
