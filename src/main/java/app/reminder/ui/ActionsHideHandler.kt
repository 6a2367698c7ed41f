/*
 * Slides the activity's actions view down out of sight and clears the list selection when invoked.
 * The slide runs from 0 to the view's current height over 300 ms. End and cancel events from
 * AnimatorEventListener are routed through ConsumableEventObserver to HideActionsLambda instances
 * tagged 0 and 1. Selection state is cleared immediately, without waiting for the animation to
 * finish.
 */
package app.reminder.ui

import android.animation.ObjectAnimator
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import app.core.ConsumableEventObserver
import app.ui.widget.AnimatorEventListener
import com.renbetec.ux.MainActivity
import unnamed.HideActionsLambda

class ActionsHideHandler(private val activity: MainActivity) : Function1<Unit, Unit> {
    override fun invoke(lambdaResult: Unit) {
        val actions = activity.binding.actions
        val animator = ObjectAnimator
                .ofFloat(actions, ViewGroup.TRANSLATION_Y, 0f, actions.height.toFloat())
        animator.duration = 300
        animator.interpolator = AccelerateInterpolator()
        val animatorEventListener = AnimatorEventListener()
        animatorEventListener.endLive.observe(activity, ConsumableEventObserver(HideActionsLambda(0,activity)))
        animatorEventListener.cancelLive.observe(activity, ConsumableEventObserver(HideActionsLambda(1,activity)))
        animator.addListener(animatorEventListener)
        animator.start()

        // Clear selections
        activity.model.adapter.selectedPositions.clear()
        activity.refreshVisibleItems()
        activity.actionMode = null

    }
}
