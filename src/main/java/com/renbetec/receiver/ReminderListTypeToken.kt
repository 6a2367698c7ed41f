/*
 * Captures List<Reminder> as a runtime Type so Gson can deserialize snooze lists.
 */
package com.renbetec.receiver

import com.google.gson.reflect.TypeToken
import com.renbetec.room.Reminder

class ReminderListTypeToken: TypeToken<List<Reminder>>() {
}
