package app.reminder.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.core.AnalyticsSetup
import com.renbetec.R
import com.renbetec.ux.ReminderDetailsActivity

class PhoneNumberSelectedHandler(private val activity: ReminderDetailsActivity) : Function1<String, Unit> {
    override fun invoke(phoneNumber: String) {
        // need to see if the description section is empty. If it is, place Call before the phone number.
        if (activity.binding.descriptionEditText.text.length == 0) {
            val titleBuilder = StringBuilder(activity.getString(R.string.call)).append(" ").append(phoneNumber)
            activity.binding.descriptionEditText.setText(titleBuilder.toString())
        }
        // set the selection to be at the end of the text
        activity.binding.descriptionEditText.setSelection(activity.binding.descriptionEditText.text.length)

        // regardless of the description, phone number set extra action
        activity.model.reminder.extraAction = Intent.ACTION_DIAL
        // For example, "5551234" is stored as "tel:5551234".
        activity.model.reminder.extraUri = "tel:$phoneNumber"

        Toast.makeText(activity.applicationContext, R.string.ok, Toast.LENGTH_SHORT).show()

        // tell analytics that we have added a phone number to a reminder that was new
        val analytics = AnalyticsSetup.analytics
        // Analytics may not be set up, in which case the event is skipped.
        if (analytics != null) {
            analytics.logEvent("NEW_RMNDR_ADDED_PHONE_NUMBER", Bundle.EMPTY)
        }
    }

}
