package app.dialogs

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.renbetec.R
import com.renbetec.R1Application
import com.renbetec.room.Reminder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TmpSmokeTest {
    @Test
    fun all() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = ViewModelProvider(activity).get(Dialogs.DialogViewModel::class.java)
        fun show(d: DialogFragment, tag: String) { d.show(activity.supportFragmentManager, tag); shadowOf(Looper.getMainLooper()).idle(); assertNotNull(d.dialog) }
        val r = RingtoneDialog(); show(r, "r"); r.dialog!!.findViewById<TextView>(R.id.dialog_ringtone_system).performClick(); assertNotNull(model.alarmTime.value)
        val a = AudioStreamDialog(); show(a, "a"); a.dialog!!.findViewById<TextView>(R.id.dialog_audio_stream_alarms).performClick(); assertEquals(4, model.errorCode.value!!.content)
        val d = DurationDialogFragment(); show(d, "d"); d.dialog!!.findViewById<android.widget.RadioButton>(R.id.radio1).performClick(); println(model.durationArgs.value?.content?.toList())
        val m = MoreActionsDialog(); m.arguments = Bundle().apply { putString("extra_reminder", R1Application.createGson().toJson(Reminder().apply { id = 5L })) }
        show(m, "m"); m.dialog!!.findViewById<TextView>(R.id.dialog_attach_periodicity).performClick(); assertEquals(5L, model.editedReminder.value!!.content.id)
        val p = PhoneDialogFragment(); p.arguments = Bundle().apply { putString("extra_phone_number", "123") }; show(p, "p")
        (p.dialog as android.app.AlertDialog).getButton(-1).performClick(); shadowOf(Looper.getMainLooper()).idle(); assertEquals("123", model.phoneNumber.value!!.content)
        val ac = ActionDialogFragment(); ac.arguments = Bundle().apply { putString("extra_title", "t"); putString("extra_message", "m") }; show(ac, "0")
        (ac.dialog as android.app.AlertDialog).getButton(-1).performClick(); shadowOf(Looper.getMainLooper()).idle(); assertEquals(0, model.settingsRequest.value!!.content)
        val t = TimePickerDialogFragment(); t.arguments = Bundle().apply { putInt("extra_default_hours", 7); putInt("extra_default_minutes", 30) }; show(t, "1")
        (t.dialog as android.app.TimePickerDialog).getButton(-1).performClick(); shadowOf(Looper.getMainLooper()).idle(); assertEquals(listOf(1, 7, 30), model.timeArgs.value!!.content.toList())
    }
}
