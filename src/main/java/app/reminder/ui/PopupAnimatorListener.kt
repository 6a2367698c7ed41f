/*
 * Removes a popup row once its exit animation ends or is cancelled, and tells the activity's model
 * when the list has been emptied.
 */
package app.reminder.ui

import android.animation.Animator
import android.view.View
import com.renbetec.ux.PopupWindowActivity

class PopupAnimatorListener(
    private val activity: PopupWindowActivity,
    private val view: View
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        activity.binding.linearLayout.removeView(view)
        // A child count of 1 after the removal is treated as no items left, so the one remaining
        // child is not counted as an item.
        if(activity.binding.linearLayout.childCount == 1) {
            activity.model.onAllItemsRemoved()
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        view.visibility = View.GONE
        activity.binding.linearLayout.removeView(view)
        if(activity.binding.linearLayout.childCount == 1) {
            activity.model.onAllItemsRemoved()
        }
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

}
