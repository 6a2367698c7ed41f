/*
 * Checks how Dialogs' fragments report to the shared DialogViewModel, by clicking their buttons
 * under Robolectric. A confirm dialog posts its id on OK and nothing on cancel. The duration
 * picker posts its tag and total minutes, and posts nothing for zero. Each fragment has to be gone
 * from the fragment manager once it is clicked.
 */
package app.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.renbetec.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    private val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
    }.setup().get()
    private val model = ViewModelProvider(activity).get(Dialogs.DialogViewModel::class.java)

    /**
     * Runs the main looper's pending work, so fragment transactions and LiveData posts finish
     * before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Finds the fragment by its tag, so it fails if the dialog was never added.
     */
    private fun shownDialog(tag: String): AlertDialog =
        (activity.supportFragmentManager.findFragmentByTag(tag) as Dialogs.BaseDialogFragment).dialog as AlertDialog

    @Test
    fun confirmPostsTheDialogIdAndCancelPostsNothing() {
        Dialogs.showConfirm(activity, 1, R.string.snooze, R.string.ok)
        idle()
        shownDialog("1").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, model.dialogResult.value!!.content)
        assertNull(activity.supportFragmentManager.findFragmentByTag("1"))

        // Reset so that a value after the cancel could only have come from the second dialog.
        model.dialogResult.value = null
        Dialogs.showConfirm(activity, 2, R.string.snooze, R.string.ok)
        idle()
        shownDialog("2").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(model.dialogResult.value)
        assertNull(activity.supportFragmentManager.findFragmentByTag("2"))
    }

    @Test
    fun durationPickerSendsTotalMinutesUnderItsTagAndNothingForZero() {
        fun pick(tag: String, days: Int, hours: Int, minutes: Int) {
            val picker = DurationPickerDialogFragment()
            picker.arguments = Bundle().apply {
                putInt("extra_default_days", days)
                putInt("extra_default_hours", hours)
                putInt("extra_default_minutes", minutes)
            }
            picker.show(activity.supportFragmentManager, tag)
            idle()
            shownDialog(tag).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        pick("30", 1, 2, 5)
        // The tag "30" comes back as the first element, and 1 day 2 h 5 min is 1440 + 120 + 5 =
        // 1565 minutes.
        assertArrayEquals(arrayOf(30, 1565), model.durationPickerArgs.value!!.content)

        model.durationPickerArgs.value = null
        pick("45", 0, 0, 0)
        // A zero duration posts nothing, but the picker still closes.
        assertNull(model.durationPickerArgs.value)
        assertNull(activity.supportFragmentManager.findFragmentByTag("45"))
    }
}
