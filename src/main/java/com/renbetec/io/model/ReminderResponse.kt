/*
 * Nullable response fields: a reminder array and a single reminder, plus timestamp, verified flag,
 * auto-delete day count and hash.
 */
package com.renbetec.io.model

import com.renbetec.room.Reminder

class ReminderResponse {

    var timestamp: Long? = null
    var reminders: Array<Reminder>? = null
    var verified: Boolean? = null
    var autoDeleteDays: Int? = null
    var reminder: Reminder? = null
    var hash: String? = null
}
