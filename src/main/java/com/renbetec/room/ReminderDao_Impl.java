/*
 * Stores Reminder objects in the SQLite table reminder and reads them back, working through Room's
 * RoomDatabase as the ReminderDao implementation. Each write method opens a transaction, hands the
 * Reminder to an adapter or shared statement built once in the constructor, marks the transaction
 * successful and ends it in finally, so a throw rolls the write back. Each list query acquires a
 * pooled RoomSQLiteQuery, copies every cursor row field by field into a new Reminder, and closes
 * the cursor and releases the query in finally. The Async variants give the same row mapping to
 * the database's invalidation tracker, which reruns it after writes to reminder. The two Calendar
 * fields go through one shared CalendarConverter as text in both directions.
 */
package com.renbetec.room;

import android.database.Cursor;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Except for the three LiveData-returning queries, every method runs its SQL directly on the
 * calling thread and returns only after the statement or query has finished.
 */
public final class ReminderDao_Impl implements ReminderDao {
    /**
     * The one database behind every statement here. It also supplies the transaction calls used by
     * the write methods and the invalidation tracker that drives the Async queries.
     */
    public final RoomDatabase __db;
    /**
     * Binds all fifteen columns of a Reminder and runs INSERT OR REPLACE. Only insert uses it.
     */
    public final EntityInsertionAdapter<Reminder> __insertionAdapterOfReminder;
    /**
     * Binds only the _id of a Reminder and runs DELETE. Both delete and deleteAll use it, so both
     * match rows by id alone.
     */
    public final EntityDeletionOrUpdateAdapter<Reminder> __deletionAdapterOfReminder;
    /**
     * Binds all fifteen columns, then _id a second time for the WHERE clause. Both update and
     * updateAll use it.
     */
    public final EntityDeletionOrUpdateAdapter<Reminder> __updateAdapterOfReminder;
    /**
     * Statement with no parameters behind deleteCompleted. Each use must pair acquire with release
     * on the same statement object so that it can be reused.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteCompleted;
    /**
     * A field initializer runs before the constructor body, so this converter already exists when
     * the adapters below are built. Every bind and every row read shares it, so its text form must
     * turn back into the same Calendar through toCalendar.
     */
    public final Reminder.CalendarConverter __calendarConverter = new Reminder.CalendarConverter();

    /**
     * Runs no SQL itself. Each createQuery string is compiled only when its adapter or statement
     * is first acquired, so an error in that SQL appears on the first write that uses it, not
     * here.
     */
    public ReminderDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
            public String createQuery() {
                // The order of the column list fixes the positions used by bind: 1 is _id, 2 is
                // reminder_id, 12 and 13 are the two dates and 15 is desc. OR REPLACE means that
                // if a row clashes with the new one on any uniqueness constraint the table has,
                // SQLite deletes that row and writes the new one, and the insert does not fail.
                return "INSERT OR REPLACE INTO `reminder` (`_id`,`reminder_id`,`extra_alarm_data`,`status_data`,`sound`,`sound_data`,`extra_uri`,`extra_action`,`extra_data1`,`extra_data2`,`extra_data3`,`date_create`,`date_fire`,`status`,`desc`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called once for each inserted Reminder, on a statement just acquired from the
            // adapter. A null getter result becomes bindNull, so the column stores SQL NULL rather
            // than a default. Adding a column means adding a placeholder to the query and a bind
            // call at the matching index here.
            public void bind(SupportSQLiteStatement stmt, Reminder value) {
                // The null test has to come before bindLong, because bindLong takes a primitive
                // long and unboxing a null Long would throw NullPointerException.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getReminderId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getReminderId());
                }
                if (value.getExtraAlarmData() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getExtraAlarmData());
                }
                if (value.getStatusData() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getStatusData());
                }
                if (value.getSound() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSound());
                }
                if (value.getSoundData() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSoundData());
                }
                if (value.getExtraUri() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getExtraUri());
                }
                if (value.getExtraAction() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getExtraAction());
                }
                if (value.getExtraData1() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getExtraData1());
                }
                if (value.getExtraData2() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getExtraData2());
                }
                if (value.getExtraData3() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getExtraData3());
                }
                final String _tmp;
                // The Calendar is turned into text before the null test. Whether date_create gets
                // NULL therefore depends on what fromCalendar returns for this value, not on
                // whether getDateCreate itself returned null.
                _tmp = __calendarConverter.fromCalendar(value.getDateCreate());
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp);
                }
                final String _tmp_1;
                // date_fire is the column the active, activated and completed queries sort by.
                // Those ORDER BY clauses compare this stored text, not Calendar values.
                _tmp_1 = __calendarConverter.fromCalendar(value.getDateFire());
                if (_tmp_1 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_1);
                }
                // Stored as given. The filtered queries and deleteCompleted compare this text
                // exactly against COMPLETED or ACTIVATED. A null status matches neither = nor !=
                // in SQL, so that row appears only in allReminders and remindersCount, and
                // deleteCompleted never removes it.
                if (value.getStatus() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getStatus());
                }
                // The value goes into the column desc, which also spells an SQL keyword, so the
                // backticks around it in the query text are needed. The read methods look the
                // column up by the same name.
                if (value.getDescription() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getDescription());
                }
            }
        };
        this.__deletionAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
            public String createQuery() {
                // Rows are matched on _id only, so the other fields of the Reminder passed in play
                // no part. A Reminder whose id matches no row deletes nothing.
                return "DELETE FROM `reminder` WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, Reminder value) {
                // For a null id this binds NULL, and `_id` = NULL is never true in SQL. Deleting a
                // Reminder that has no id therefore removes no row and does not throw.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
            public String createQuery() {
                // Sets every column, _id included, to the id that is also bound in the WHERE
                // clause, so the row keeps its id. OR REPLACE means that if the new values clash
                // with a different row on a uniqueness constraint, SQLite deletes that other row
                // so the update can go ahead. Placeholders 1 to 15 are the SET list, in the same
                // order as the insert, and 16 is the WHERE key.
                return "UPDATE OR REPLACE `reminder` SET `_id` = ?,`reminder_id` = ?,`extra_alarm_data` = ?,`status_data` = ?,`sound` = ?,`sound_data` = ?,`extra_uri` = ?,`extra_action` = ?,`extra_data1` = ?,`extra_data2` = ?,`extra_data3` = ?,`date_create` = ?,`date_fire` = ?,`status` = ?,`desc` = ? WHERE `_id` = ?";
            }

            // The first fifteen bindings repeat the insert adapter's bindings exactly, and
            // position 16 binds the id again. If a column is added, both adapters must change in
            // step.
            public void bind(SupportSQLiteStatement stmt, Reminder value) {
                // When the id is null, position 16 also gets NULL and the WHERE clause matches
                // nothing. The update then changes no row, whatever is bound at position 1.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getReminderId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getReminderId());
                }
                if (value.getExtraAlarmData() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getExtraAlarmData());
                }
                if (value.getStatusData() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getStatusData());
                }
                if (value.getSound() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSound());
                }
                if (value.getSoundData() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSoundData());
                }
                if (value.getExtraUri() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getExtraUri());
                }
                if (value.getExtraAction() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getExtraAction());
                }
                if (value.getExtraData1() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getExtraData1());
                }
                if (value.getExtraData2() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getExtraData2());
                }
                if (value.getExtraData3() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getExtraData3());
                }
                final String _tmp;
                // This runs the converter again, separately from the insert adapter, each time an
                // update is bound. Both adapters must produce the same text for the same Calendar.
                _tmp = __calendarConverter.fromCalendar(value.getDateCreate());
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __calendarConverter.fromCalendar(value.getDateFire());
                if (_tmp_1 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_1);
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getStatus());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getDescription());
                }
                // WHERE `_id` = ?
                if (value.getId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteCompleted = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // SQLite reads a double-quoted word as a column name when the table has a column
                // by that name; otherwise it treats the word as a string literal. This filter
                // therefore compares status with the text COMPLETED only as long as reminder has
                // no column named COMPLETED. The same rule applies to every status filter below.
                final String _query = "DELETE FROM reminder WHERE status ==\"COMPLETED\"";
                return _query;
            }
        };
    }

    /**
     * Writes one Reminder, replacing any row it clashes with because of OR REPLACE. The call
     * blocks the calling thread until the transaction ends.
     */
    @Override
    public void insert(Reminder reminder) {
        // This check comes before the transaction opens, so this blocking call fails at once if
        // Room finds it is being made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Acquires the adapter's shared statement, binds the Reminder and executes it. This
            // insert variant returns nothing, so a caller that passed a null id does not get the
            // new row's key from this method.
            __insertionAdapterOfReminder.insert(reminder);
            // Reached only if the insert returned normally. Without this call, endTransaction
            // would roll the insert back.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on both paths: it commits if the transaction was marked successful and rolls
            // back otherwise, after which any exception keeps propagating.
            __db.endTransaction();
        }
    }

    @Override
    public void delete(Reminder reminder) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the id, runs the delete and returns the number of rows affected. That
            // number is dropped, so the caller cannot tell whether a row was removed (1) or
            // nothing matched (0).
            __deletionAdapterOfReminder.handle(reminder);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(Reminder reminder) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Only changes a row that already exists. A Reminder whose id is not in the table
            // leaves the table as it was, and unlike insert this never creates a row.
            __updateAdapterOfReminder.handle(reminder);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(Reminder... reminders) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the delete once for each element, all inside this one
            // transaction, so a throw part-way undoes the earlier deletes as well. With no
            // arguments it runs no statement and commits an empty transaction. A duplicate element
            // matches nothing the second time.
            __deletionAdapterOfReminder.handleMultiple(reminders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(Reminder... reminders) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Elements are applied in array order inside one transaction. If two Reminders share
            // an id, the row ends up with the values of the later one; a throw on any element
            // rolls back all of them.
            __updateAdapterOfReminder.handleMultiple(reminders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteCompleted() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction starts. If the shared statement is already in use
        // elsewhere, acquire hands out a separate one, and release below deals with either case.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCompleted.acquire();
        __db.beginTransaction();
        try {
            // Returns the number of deleted rows. That number is dropped, and deleting zero rows
            // is not treated as an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Placed after endTransaction and inside finally, so the statement goes back for reuse
            // even when the delete throws.
            __preparedStmtOfDeleteCompleted.release(_stmt);
        }
    }

    @Override
    public List<Reminder> activeReminders() {
        final String _sql = "SELECT * FROM reminder WHERE status != \"COMPLETED\" ORDER BY date_fire";
        // Takes a query object from Room's pool, sized for zero bind arguments because the SQL has
        // no placeholders. The finally block below releases it, after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is read directly and not first copied into memory. null means no
        // cancellation signal, so the query cannot be cancelled part-way.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop, so the column order of
            // SELECT * does not matter. If a column is missing, this throws before any row is
            // read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
            final int _cursorIndexOfExtraAlarmData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_alarm_data");
            final int _cursorIndexOfStatusData = CursorUtil.getColumnIndexOrThrow(_cursor, "status_data");
            final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
            final int _cursorIndexOfSoundData = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_data");
            final int _cursorIndexOfExtraUri = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_uri");
            final int _cursorIndexOfExtraAction = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_action");
            final int _cursorIndexOfExtraData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data1");
            final int _cursorIndexOfExtraData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data2");
            final int _cursorIndexOfExtraData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data3");
            final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_create");
            final int _cursorIndexOfDateFire = CursorUtil.getColumnIndexOrThrow(_cursor, "date_fire");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            // The list is presized to the row count. An empty table or an empty match gives an
            // empty list, never null.
            final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
            // moveToNext starts from before the first row, so the first call moves onto row 0 and
            // the loop ends on the call after the last row.
            while (_cursor.moveToNext()) {
                final Reminder _item;
                _item = new Reminder();
                final Long _tmpId;
                // The Long fields check isNull first because getLong returns a primitive long and
                // cannot express NULL. This branch keeps SQL NULL as a null Long, and _id 0 and a
                // missing _id stay distinct.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final Long _tmpReminderId;
                if (_cursor.isNull(_cursorIndexOfReminderId)) {
                    _tmpReminderId = null;
                } else {
                    _tmpReminderId = _cursor.getLong(_cursorIndexOfReminderId);
                }
                _item.setReminderId(_tmpReminderId);
                final String _tmpExtraAlarmData;
                // The text columns are copied with getString alone and have no isNull branch,
                // unlike the two Long columns above.
                _tmpExtraAlarmData = _cursor.getString(_cursorIndexOfExtraAlarmData);
                _item.setExtraAlarmData(_tmpExtraAlarmData);
                final String _tmpStatusData;
                _tmpStatusData = _cursor.getString(_cursorIndexOfStatusData);
                _item.setStatusData(_tmpStatusData);
                final String _tmpSound;
                _tmpSound = _cursor.getString(_cursorIndexOfSound);
                _item.setSound(_tmpSound);
                final String _tmpSoundData;
                _tmpSoundData = _cursor.getString(_cursorIndexOfSoundData);
                _item.setSoundData(_tmpSoundData);
                final String _tmpExtraUri;
                _tmpExtraUri = _cursor.getString(_cursorIndexOfExtraUri);
                _item.setExtraUri(_tmpExtraUri);
                final String _tmpExtraAction;
                _tmpExtraAction = _cursor.getString(_cursorIndexOfExtraAction);
                _item.setExtraAction(_tmpExtraAction);
                final String _tmpExtraData1;
                _tmpExtraData1 = _cursor.getString(_cursorIndexOfExtraData1);
                _item.setExtraData1(_tmpExtraData1);
                final String _tmpExtraData2;
                _tmpExtraData2 = _cursor.getString(_cursorIndexOfExtraData2);
                _item.setExtraData2(_tmpExtraData2);
                final String _tmpExtraData3;
                _tmpExtraData3 = _cursor.getString(_cursorIndexOfExtraData3);
                _item.setExtraData3(_tmpExtraData3);
                final Calendar _tmpDateCreate;
                final String _tmp;
                // The date is read back as the stored text and rebuilt by toCalendar. Each row
                // gets whatever Calendar the converter returns for its own text.
                _tmp = _cursor.getString(_cursorIndexOfDateCreate);
                _tmpDateCreate = __calendarConverter.toCalendar(_tmp);
                _item.setDateCreate(_tmpDateCreate);
                final Calendar _tmpDateFire;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfDateFire);
                _tmpDateFire = __calendarConverter.toCalendar(_tmp_1);
                _item.setDateFire(_tmpDateFire);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                // Items are added in cursor order, so the list keeps the ORDER BY of the query.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before _statement.release() is called, and both run in finally, so
            // they happen even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Reminder>> activeRemindersAsync() {
        final String _sql = "SELECT * FROM reminder WHERE status != \"COMPLETED\" ORDER BY date_fire";
        // Acquired once and reused by every run of call below. Releasing it after one run would
        // leave later reruns without it, so it is not released inside call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches the table reminder. While the LiveData has active observers, any committed write
        // to that table through this DAO's methods marks it invalid and runs call again. false
        // means call is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"reminder"}, false, new Callable<List<Reminder>>() {
            // call can run any number of times over the life of the LiveData, so the pooled query
            // is released when the Callable itself is garbage collected, and not after any single
            // run.
            protected void finalize() {
                _statement.release();
            }

            // Each run builds a new list of new Reminder objects, so observers receive a fresh
            // list on every change rather than a mutated one. The mapping matches activeReminders
            // column for column.
            public List<Reminder> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
                    final int _cursorIndexOfExtraAlarmData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_alarm_data");
                    final int _cursorIndexOfStatusData = CursorUtil.getColumnIndexOrThrow(_cursor, "status_data");
                    final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
                    final int _cursorIndexOfSoundData = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_data");
                    final int _cursorIndexOfExtraUri = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_uri");
                    final int _cursorIndexOfExtraAction = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_action");
                    final int _cursorIndexOfExtraData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data1");
                    final int _cursorIndexOfExtraData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data2");
                    final int _cursorIndexOfExtraData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data3");
                    final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_create");
                    final int _cursorIndexOfDateFire = CursorUtil.getColumnIndexOrThrow(_cursor, "date_fire");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Reminder _item;
                        _item = new Reminder();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final Long _tmpReminderId;
                        if (_cursor.isNull(_cursorIndexOfReminderId)) {
                            _tmpReminderId = null;
                        } else {
                            _tmpReminderId = _cursor.getLong(_cursorIndexOfReminderId);
                        }
                        _item.setReminderId(_tmpReminderId);
                        final String _tmpExtraAlarmData;
                        _tmpExtraAlarmData = _cursor.getString(_cursorIndexOfExtraAlarmData);
                        _item.setExtraAlarmData(_tmpExtraAlarmData);
                        final String _tmpStatusData;
                        _tmpStatusData = _cursor.getString(_cursorIndexOfStatusData);
                        _item.setStatusData(_tmpStatusData);
                        final String _tmpSound;
                        _tmpSound = _cursor.getString(_cursorIndexOfSound);
                        _item.setSound(_tmpSound);
                        final String _tmpSoundData;
                        _tmpSoundData = _cursor.getString(_cursorIndexOfSoundData);
                        _item.setSoundData(_tmpSoundData);
                        final String _tmpExtraUri;
                        _tmpExtraUri = _cursor.getString(_cursorIndexOfExtraUri);
                        _item.setExtraUri(_tmpExtraUri);
                        final String _tmpExtraAction;
                        _tmpExtraAction = _cursor.getString(_cursorIndexOfExtraAction);
                        _item.setExtraAction(_tmpExtraAction);
                        final String _tmpExtraData1;
                        _tmpExtraData1 = _cursor.getString(_cursorIndexOfExtraData1);
                        _item.setExtraData1(_tmpExtraData1);
                        final String _tmpExtraData2;
                        _tmpExtraData2 = _cursor.getString(_cursorIndexOfExtraData2);
                        _item.setExtraData2(_tmpExtraData2);
                        final String _tmpExtraData3;
                        _tmpExtraData3 = _cursor.getString(_cursorIndexOfExtraData3);
                        _item.setExtraData3(_tmpExtraData3);
                        final Calendar _tmpDateCreate;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfDateCreate);
                        _tmpDateCreate = __calendarConverter.toCalendar(_tmp);
                        _item.setDateCreate(_tmpDateCreate);
                        final Calendar _tmpDateFire;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfDateFire);
                        _tmpDateFire = __calendarConverter.toCalendar(_tmp_1);
                        _item.setDateFire(_tmpDateFire);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The query object stays held for the next
                    // rerun, as noted at finalize above.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public List<Reminder> activatedReminders() {
        final String _sql = "SELECT * FROM reminder WHERE status == \"ACTIVATED\" ORDER BY date_fire";
        // Like every list query here, this uses its own pooled query object and releases it in the
        // finally block after closing the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
            final int _cursorIndexOfExtraAlarmData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_alarm_data");
            final int _cursorIndexOfStatusData = CursorUtil.getColumnIndexOrThrow(_cursor, "status_data");
            final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
            final int _cursorIndexOfSoundData = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_data");
            final int _cursorIndexOfExtraUri = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_uri");
            final int _cursorIndexOfExtraAction = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_action");
            final int _cursorIndexOfExtraData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data1");
            final int _cursorIndexOfExtraData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data2");
            final int _cursorIndexOfExtraData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data3");
            final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_create");
            final int _cursorIndexOfDateFire = CursorUtil.getColumnIndexOrThrow(_cursor, "date_fire");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            // An empty list comes back when no row is ACTIVATED.
            final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Reminder _item;
                _item = new Reminder();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final Long _tmpReminderId;
                if (_cursor.isNull(_cursorIndexOfReminderId)) {
                    _tmpReminderId = null;
                } else {
                    _tmpReminderId = _cursor.getLong(_cursorIndexOfReminderId);
                }
                _item.setReminderId(_tmpReminderId);
                final String _tmpExtraAlarmData;
                _tmpExtraAlarmData = _cursor.getString(_cursorIndexOfExtraAlarmData);
                _item.setExtraAlarmData(_tmpExtraAlarmData);
                final String _tmpStatusData;
                _tmpStatusData = _cursor.getString(_cursorIndexOfStatusData);
                _item.setStatusData(_tmpStatusData);
                final String _tmpSound;
                _tmpSound = _cursor.getString(_cursorIndexOfSound);
                _item.setSound(_tmpSound);
                final String _tmpSoundData;
                _tmpSoundData = _cursor.getString(_cursorIndexOfSoundData);
                _item.setSoundData(_tmpSoundData);
                final String _tmpExtraUri;
                _tmpExtraUri = _cursor.getString(_cursorIndexOfExtraUri);
                _item.setExtraUri(_tmpExtraUri);
                final String _tmpExtraAction;
                _tmpExtraAction = _cursor.getString(_cursorIndexOfExtraAction);
                _item.setExtraAction(_tmpExtraAction);
                final String _tmpExtraData1;
                _tmpExtraData1 = _cursor.getString(_cursorIndexOfExtraData1);
                _item.setExtraData1(_tmpExtraData1);
                final String _tmpExtraData2;
                _tmpExtraData2 = _cursor.getString(_cursorIndexOfExtraData2);
                _item.setExtraData2(_tmpExtraData2);
                final String _tmpExtraData3;
                _tmpExtraData3 = _cursor.getString(_cursorIndexOfExtraData3);
                _item.setExtraData3(_tmpExtraData3);
                final Calendar _tmpDateCreate;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfDateCreate);
                _tmpDateCreate = __calendarConverter.toCalendar(_tmp);
                _item.setDateCreate(_tmpDateCreate);
                final Calendar _tmpDateFire;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfDateFire);
                _tmpDateFire = __calendarConverter.toCalendar(_tmp_1);
                _item.setDateFire(_tmpDateFire);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Reminder>> activatedRemindersAsync() {
        final String _sql = "SELECT * FROM reminder WHERE status == \"ACTIVATED\" ORDER BY date_fire";
        // Held for the lifetime of the Callable and released through finalize, as in
        // activeRemindersAsync.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"reminder"}, false, new Callable<List<Reminder>>() {
            protected void finalize() {
                _statement.release();
            }

            public List<Reminder> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
                    final int _cursorIndexOfExtraAlarmData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_alarm_data");
                    final int _cursorIndexOfStatusData = CursorUtil.getColumnIndexOrThrow(_cursor, "status_data");
                    final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
                    final int _cursorIndexOfSoundData = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_data");
                    final int _cursorIndexOfExtraUri = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_uri");
                    final int _cursorIndexOfExtraAction = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_action");
                    final int _cursorIndexOfExtraData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data1");
                    final int _cursorIndexOfExtraData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data2");
                    final int _cursorIndexOfExtraData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data3");
                    final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_create");
                    final int _cursorIndexOfDateFire = CursorUtil.getColumnIndexOrThrow(_cursor, "date_fire");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Reminder _item;
                        _item = new Reminder();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final Long _tmpReminderId;
                        if (_cursor.isNull(_cursorIndexOfReminderId)) {
                            _tmpReminderId = null;
                        } else {
                            _tmpReminderId = _cursor.getLong(_cursorIndexOfReminderId);
                        }
                        _item.setReminderId(_tmpReminderId);
                        final String _tmpExtraAlarmData;
                        _tmpExtraAlarmData = _cursor.getString(_cursorIndexOfExtraAlarmData);
                        _item.setExtraAlarmData(_tmpExtraAlarmData);
                        final String _tmpStatusData;
                        _tmpStatusData = _cursor.getString(_cursorIndexOfStatusData);
                        _item.setStatusData(_tmpStatusData);
                        final String _tmpSound;
                        _tmpSound = _cursor.getString(_cursorIndexOfSound);
                        _item.setSound(_tmpSound);
                        final String _tmpSoundData;
                        _tmpSoundData = _cursor.getString(_cursorIndexOfSoundData);
                        _item.setSoundData(_tmpSoundData);
                        final String _tmpExtraUri;
                        _tmpExtraUri = _cursor.getString(_cursorIndexOfExtraUri);
                        _item.setExtraUri(_tmpExtraUri);
                        final String _tmpExtraAction;
                        _tmpExtraAction = _cursor.getString(_cursorIndexOfExtraAction);
                        _item.setExtraAction(_tmpExtraAction);
                        final String _tmpExtraData1;
                        _tmpExtraData1 = _cursor.getString(_cursorIndexOfExtraData1);
                        _item.setExtraData1(_tmpExtraData1);
                        final String _tmpExtraData2;
                        _tmpExtraData2 = _cursor.getString(_cursorIndexOfExtraData2);
                        _item.setExtraData2(_tmpExtraData2);
                        final String _tmpExtraData3;
                        _tmpExtraData3 = _cursor.getString(_cursorIndexOfExtraData3);
                        _item.setExtraData3(_tmpExtraData3);
                        final Calendar _tmpDateCreate;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfDateCreate);
                        _tmpDateCreate = __calendarConverter.toCalendar(_tmp);
                        _item.setDateCreate(_tmpDateCreate);
                        final Calendar _tmpDateFire;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfDateFire);
                        _tmpDateFire = __calendarConverter.toCalendar(_tmp_1);
                        _item.setDateFire(_tmpDateFire);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The query object is not released here, so the next invalidation can run call
                    // again.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public List<Reminder> completedReminders() {
        final String _sql = "SELECT * FROM reminder WHERE status == \"COMPLETED\" ORDER BY date_fire DESC";
        // The SQL text is constant and has no placeholders, so zero bind arguments are requested.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
            final int _cursorIndexOfExtraAlarmData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_alarm_data");
            final int _cursorIndexOfStatusData = CursorUtil.getColumnIndexOrThrow(_cursor, "status_data");
            final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
            final int _cursorIndexOfSoundData = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_data");
            final int _cursorIndexOfExtraUri = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_uri");
            final int _cursorIndexOfExtraAction = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_action");
            final int _cursorIndexOfExtraData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data1");
            final int _cursorIndexOfExtraData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data2");
            final int _cursorIndexOfExtraData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data3");
            final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_create");
            final int _cursorIndexOfDateFire = CursorUtil.getColumnIndexOrThrow(_cursor, "date_fire");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Reminder _item;
                _item = new Reminder();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final Long _tmpReminderId;
                if (_cursor.isNull(_cursorIndexOfReminderId)) {
                    _tmpReminderId = null;
                } else {
                    _tmpReminderId = _cursor.getLong(_cursorIndexOfReminderId);
                }
                _item.setReminderId(_tmpReminderId);
                final String _tmpExtraAlarmData;
                _tmpExtraAlarmData = _cursor.getString(_cursorIndexOfExtraAlarmData);
                _item.setExtraAlarmData(_tmpExtraAlarmData);
                final String _tmpStatusData;
                _tmpStatusData = _cursor.getString(_cursorIndexOfStatusData);
                _item.setStatusData(_tmpStatusData);
                final String _tmpSound;
                _tmpSound = _cursor.getString(_cursorIndexOfSound);
                _item.setSound(_tmpSound);
                final String _tmpSoundData;
                _tmpSoundData = _cursor.getString(_cursorIndexOfSoundData);
                _item.setSoundData(_tmpSoundData);
                final String _tmpExtraUri;
                _tmpExtraUri = _cursor.getString(_cursorIndexOfExtraUri);
                _item.setExtraUri(_tmpExtraUri);
                final String _tmpExtraAction;
                _tmpExtraAction = _cursor.getString(_cursorIndexOfExtraAction);
                _item.setExtraAction(_tmpExtraAction);
                final String _tmpExtraData1;
                _tmpExtraData1 = _cursor.getString(_cursorIndexOfExtraData1);
                _item.setExtraData1(_tmpExtraData1);
                final String _tmpExtraData2;
                _tmpExtraData2 = _cursor.getString(_cursorIndexOfExtraData2);
                _item.setExtraData2(_tmpExtraData2);
                final String _tmpExtraData3;
                _tmpExtraData3 = _cursor.getString(_cursorIndexOfExtraData3);
                _item.setExtraData3(_tmpExtraData3);
                final Calendar _tmpDateCreate;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfDateCreate);
                _tmpDateCreate = __calendarConverter.toCalendar(_tmp);
                _item.setDateCreate(_tmpDateCreate);
                final Calendar _tmpDateFire;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfDateFire);
                _tmpDateFire = __calendarConverter.toCalendar(_tmp_1);
                _item.setDateFire(_tmpDateFire);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Reminder>> completedRemindersAsync() {
        final String _sql = "SELECT * FROM reminder WHERE status == \"COMPLETED\" ORDER BY date_fire DESC";
        // Held until the Callable is garbage collected, as in the other Async methods.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"reminder"}, false, new Callable<List<Reminder>>() {
            protected void finalize() {
                _statement.release();
            }

            public List<Reminder> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
                    final int _cursorIndexOfExtraAlarmData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_alarm_data");
                    final int _cursorIndexOfStatusData = CursorUtil.getColumnIndexOrThrow(_cursor, "status_data");
                    final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
                    final int _cursorIndexOfSoundData = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_data");
                    final int _cursorIndexOfExtraUri = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_uri");
                    final int _cursorIndexOfExtraAction = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_action");
                    final int _cursorIndexOfExtraData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data1");
                    final int _cursorIndexOfExtraData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data2");
                    final int _cursorIndexOfExtraData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data3");
                    final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_create");
                    final int _cursorIndexOfDateFire = CursorUtil.getColumnIndexOrThrow(_cursor, "date_fire");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Reminder _item;
                        _item = new Reminder();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final Long _tmpReminderId;
                        if (_cursor.isNull(_cursorIndexOfReminderId)) {
                            _tmpReminderId = null;
                        } else {
                            _tmpReminderId = _cursor.getLong(_cursorIndexOfReminderId);
                        }
                        _item.setReminderId(_tmpReminderId);
                        final String _tmpExtraAlarmData;
                        _tmpExtraAlarmData = _cursor.getString(_cursorIndexOfExtraAlarmData);
                        _item.setExtraAlarmData(_tmpExtraAlarmData);
                        final String _tmpStatusData;
                        _tmpStatusData = _cursor.getString(_cursorIndexOfStatusData);
                        _item.setStatusData(_tmpStatusData);
                        final String _tmpSound;
                        _tmpSound = _cursor.getString(_cursorIndexOfSound);
                        _item.setSound(_tmpSound);
                        final String _tmpSoundData;
                        _tmpSoundData = _cursor.getString(_cursorIndexOfSoundData);
                        _item.setSoundData(_tmpSoundData);
                        final String _tmpExtraUri;
                        _tmpExtraUri = _cursor.getString(_cursorIndexOfExtraUri);
                        _item.setExtraUri(_tmpExtraUri);
                        final String _tmpExtraAction;
                        _tmpExtraAction = _cursor.getString(_cursorIndexOfExtraAction);
                        _item.setExtraAction(_tmpExtraAction);
                        final String _tmpExtraData1;
                        _tmpExtraData1 = _cursor.getString(_cursorIndexOfExtraData1);
                        _item.setExtraData1(_tmpExtraData1);
                        final String _tmpExtraData2;
                        _tmpExtraData2 = _cursor.getString(_cursorIndexOfExtraData2);
                        _item.setExtraData2(_tmpExtraData2);
                        final String _tmpExtraData3;
                        _tmpExtraData3 = _cursor.getString(_cursorIndexOfExtraData3);
                        _item.setExtraData3(_tmpExtraData3);
                        final Calendar _tmpDateCreate;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfDateCreate);
                        _tmpDateCreate = __calendarConverter.toCalendar(_tmp);
                        _item.setDateCreate(_tmpDateCreate);
                        final Calendar _tmpDateFire;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfDateFire);
                        _tmpDateFire = __calendarConverter.toCalendar(_tmp_1);
                        _item.setDateFire(_tmpDateFire);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed on each run, on success and on a throw alike.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public List<Reminder> allReminders() {
        final String _sql = "SELECT * FROM reminder";
        // Acquired and released within this call, like the other one-shot queries.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
            final int _cursorIndexOfExtraAlarmData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_alarm_data");
            final int _cursorIndexOfStatusData = CursorUtil.getColumnIndexOrThrow(_cursor, "status_data");
            final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
            final int _cursorIndexOfSoundData = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_data");
            final int _cursorIndexOfExtraUri = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_uri");
            final int _cursorIndexOfExtraAction = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_action");
            final int _cursorIndexOfExtraData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data1");
            final int _cursorIndexOfExtraData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data2");
            final int _cursorIndexOfExtraData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data3");
            final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_create");
            final int _cursorIndexOfDateFire = CursorUtil.getColumnIndexOrThrow(_cursor, "date_fire");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            // Presized to the full row count, which grows with the table because this query has no
            // filter.
            final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Reminder _item;
                _item = new Reminder();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final Long _tmpReminderId;
                if (_cursor.isNull(_cursorIndexOfReminderId)) {
                    _tmpReminderId = null;
                } else {
                    _tmpReminderId = _cursor.getLong(_cursorIndexOfReminderId);
                }
                _item.setReminderId(_tmpReminderId);
                final String _tmpExtraAlarmData;
                _tmpExtraAlarmData = _cursor.getString(_cursorIndexOfExtraAlarmData);
                _item.setExtraAlarmData(_tmpExtraAlarmData);
                final String _tmpStatusData;
                _tmpStatusData = _cursor.getString(_cursorIndexOfStatusData);
                _item.setStatusData(_tmpStatusData);
                final String _tmpSound;
                _tmpSound = _cursor.getString(_cursorIndexOfSound);
                _item.setSound(_tmpSound);
                final String _tmpSoundData;
                _tmpSoundData = _cursor.getString(_cursorIndexOfSoundData);
                _item.setSoundData(_tmpSoundData);
                final String _tmpExtraUri;
                _tmpExtraUri = _cursor.getString(_cursorIndexOfExtraUri);
                _item.setExtraUri(_tmpExtraUri);
                final String _tmpExtraAction;
                _tmpExtraAction = _cursor.getString(_cursorIndexOfExtraAction);
                _item.setExtraAction(_tmpExtraAction);
                final String _tmpExtraData1;
                _tmpExtraData1 = _cursor.getString(_cursorIndexOfExtraData1);
                _item.setExtraData1(_tmpExtraData1);
                final String _tmpExtraData2;
                _tmpExtraData2 = _cursor.getString(_cursorIndexOfExtraData2);
                _item.setExtraData2(_tmpExtraData2);
                final String _tmpExtraData3;
                _tmpExtraData3 = _cursor.getString(_cursorIndexOfExtraData3);
                _item.setExtraData3(_tmpExtraData3);
                final Calendar _tmpDateCreate;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfDateCreate);
                _tmpDateCreate = __calendarConverter.toCalendar(_tmp);
                _item.setDateCreate(_tmpDateCreate);
                final Calendar _tmpDateFire;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfDateFire);
                _tmpDateFire = __calendarConverter.toCalendar(_tmp_1);
                _item.setDateFire(_tmpDateFire);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                // The items are not sorted afterwards, so the list keeps the unspecified cursor
                // order.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long remindersCount() {
        // COUNT(*) without GROUP BY always returns exactly one row with one column, so the first
        // row holds the answer.
        final String _sql = "SELECT COUNT(*) FROM reminder";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            // The else branch returns 0 only if the cursor has no row at all. An empty table still
            // gives one row whose value is 0.
            if (_cursor.moveToFirst()) {
                // Column index 0 is used directly because the result has a single column, so no
                // name lookup is needed.
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
