/*
 * Launches GoProActivity from the clicked view's context with argument 1; a null view throws
 * NullPointerException.
 */
package app.ui.listeners

import android.view.View
import com.renbetec.ux.settings.GoProActivity

object GoProClickListener : View.OnClickListener {
    override fun onClick(v: View?) = GoProActivity.launch(v!!.context, 1)

}
