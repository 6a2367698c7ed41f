/*
 * Ends ReminderPeriodActivity in response to a posted pattern string. A non-empty string is
 * returned as the result, an empty one shows a toast and finishes, and null does nothing.
 */
package app.reminder.ui

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.Observer
import com.renbetec.R
import com.renbetec.ux.ReminderPeriodActivity

class PeriodResultObserver(private val activity: ReminderPeriodActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val pattern = (t as String?)
        if (pattern != null && pattern.length > 0) {
            val intent = Intent()
            // The caller reads the pattern from this key, with RESULT_OK.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, pattern)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        } else if (pattern != null && pattern.isEmpty()) {
            Toast.makeText(activity.getApplicationContext(), R.string.ok, Toast.LENGTH_SHORT).show()
            activity.finish()
        }
    }
}
