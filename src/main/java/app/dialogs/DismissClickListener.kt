/*
 * Stateless button handler that only dismisses the dialog it was clicked in.
 */
package app.dialogs

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
