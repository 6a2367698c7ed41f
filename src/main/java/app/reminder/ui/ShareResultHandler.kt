/*
 * Handles the result bundle of a share request for the reminder shown in the details activity. A
 * bundle with EXTRA_BUG_REPORT shows its message in a dialog and leaves the activity open.
 * Otherwise the EXTRA_RETURN_RESULT link is appended to the reminder description and offered
 * through a chooser. The chooser is built from one package-targeted ACTION_SEND intent per
 * matching activity, except those of the two listed packages. The activity finishes after the
 * chooser is started or skipped.
 */
package app.reminder.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import app.dialogs.Dialogs
import com.renbetec.R
import com.renbetec.ux.ReminderDetailsActivity

class ShareResultHandler(private val activity: ReminderDetailsActivity) : Function1<Bundle, Unit> {
    override fun invoke(resultData: Bundle) {
        if (resultData.containsKey(Intent.EXTRA_BUG_REPORT)) {
            val errorMessage = resultData.getString(Intent.EXTRA_BUG_REPORT, "")
            Dialogs.showMessage(activity, -1, errorMessage)
        } else {
            // shortLink is null if the key is absent, and StringBuilder then appends the text
            // "null".
            val shortLink = resultData.getString(Intent.EXTRA_RETURN_RESULT)

            // customize the text to include the title of the reminder.
            val desc = activity.model.reminder.description ?: ""
            val messageToShare = StringBuilder(desc).append(" ").append(shortLink).toString()

            // offer a chooser of share targets, excluding this app.
            val title = activity.getString(R.string.send_reminder)
            val intents = ArrayList<Intent>()
            val packageManager = activity.packageManager
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, messageToShare)
            val resolveInfos = packageManager.queryIntentActivities(shareIntent, 0)
            if (!resolveInfos.isEmpty()) {
                for (info in resolveInfos) {
                    val targetIntent = Intent(Intent.ACTION_SEND)
                    targetIntent.type = "text/plain"
                    targetIntent.putExtra(Intent.EXTRA_TEXT, messageToShare)
                    // Package names are compared ignoring case, and matches are skipped so this
                    // app does not appear as its own share target.
                    if (!info.activityInfo.packageName.equals("com.renbetec", ignoreCase = true)
                            && !info.activityInfo.packageName.equals("com.renbetec.pro", ignoreCase = true)) {
                        targetIntent.setPackage(info.activityInfo.packageName)
                        intents.add(targetIntent)
                    }
                }
                // The first intent becomes the chooser's base and the rest are passed as extra
                // initial choices; with no target but this app's own, no chooser is started.
                if (intents.isNotEmpty()) {
                    val chooser = Intent.createChooser(intents.removeAt(0), title)
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
                    activity.startActivity(chooser)
                }
            }
            activity.finish()
        }
    }

}
