/*
 * Captures ArrayList<Reminder> as a Gson type for parsing reminder JSON.
 */
package app.dialogs

import com.renbetec.room.Reminder
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class ReminderListType : TypeToken<ArrayList<Reminder>>()
