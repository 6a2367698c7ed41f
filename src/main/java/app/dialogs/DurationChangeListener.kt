package app.dialogs

import android.widget.RadioGroup
import app.core.ConsumableEvent
import app.dialogs.Dialogs.DialogViewModel
import com.renbetec.R

/**
 * Sends the checked option to the dialog view model: 1 for the second radio button, else 0.
 */
class DurationChangeListener(
    val radioGroup: RadioGroup?,
    val viewModel: DialogViewModel?
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup, checked: Int) {
        // Any id other than radio2 counts as option 0.
        val checkedRadio = if (checked == R.id.radio2) 1 else 0
        if (viewModel != null) {
            // Nothing is posted when there is no view model.
            viewModel.durationArgs.setValue(ConsumableEvent(arrayOf(checkedRadio, 60)))
        }
    }
}
