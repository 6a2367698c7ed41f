/*
 * Dialog button listener that dismisses the dialog, optionally opens the app's store page through
 * an ACTION_VIEW intent, and finishes the activity in either case.
 */
package app.reminder.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

class StoreRedirectClickListener(private val activity: Activity, private val openStore: Boolean, value: Int?) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    // Dismissing first keeps the dialog from outliving the activity that finish closes below.
    dialog.dismiss()
    if (openStore) {
      activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.renbetec")))
    }
    activity.finish()
  }

}
