/*
 * Room data access for the reminder table: blocking list queries, LiveData variants that Room
 * re-emits when the table changes, and single or batch writes. Active means status NEW or
 * ACTIVATED, with the soonest dateFire first, then dateCreate. Completed lists run newest first.
 */
package com.renbetec.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ReminderDao {

    @Query("SELECT * FROM reminder")
    fun allReminders(): List<Reminder>

    @Query("SELECT COUNT(*) FROM reminder")
    fun remindersCount(): Long

    /**
     * dateFire and dateCreate are stored as strings by Reminder.CalendarConverter, so these sorts
     * compare text values.
     */
    @Query("SELECT * FROM reminder WHERE status IN ('NEW',  'ACTIVATED') ORDER BY dateFire, dateCreate ASC")
    fun activeReminders(): List<Reminder>

    @Query("SELECT * FROM reminder WHERE status IN ('ACTIVATED') ORDER BY dateFire, dateCreate ASC")
    fun activatedReminders(): List<Reminder>

    @Query("SELECT * FROM reminder WHERE status IN ( 'NEW', 'ACTIVATED') ORDER BY dateFire, dateCreate ASC")
    fun activeRemindersAsync(): LiveData<List<Reminder>>

    @Query("SELECT * FROM reminder WHERE status IN ( 'ACTIVATED' ) ORDER BY dateFire, dateCreate ASC")
    fun activatedRemindersAsync(): LiveData<List<Reminder>>

    @Query("SELECT * FROM reminder WHERE status IN ( 'COMPLETED' ) ORDER BY dateFire DESC, dateCreate DESC")
    fun completedRemindersAsync(): LiveData<List<Reminder>>

    @Query("SELECT * FROM reminder WHERE status IN ( 'COMPLETED' ) ORDER BY dateFire DESC")
    fun completedReminders(): List<Reminder>

    @Update
    fun update(reminder: Reminder?)

    /**
     * REPLACE overwrites an existing row with the same primary key. A null id inserts a new row
     * with a generated key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(reminder: Reminder?)

    @Delete
    fun delete(reminder: Reminder?)

    @Query("DELETE FROM reminder WHERE status IN ('COMPLETED')")
    fun deleteCompleted()

    @Update
    fun updateAll(vararg reminder: Reminder)

    @Delete
    fun deleteAll(vararg reminder: Reminder)

}
