/*
 * Callback that takes a measured menu height and sizes the details screen's menu container to it.
 * It then fades the spring view in over 400 ms and the view container over 200 ms, and finally
 * cancels everything pending on the view model's handler.
 */
package app.reminder.ui

import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.view.ViewCompat
import com.renbetec.ux.ReminderDetailsActivity

class MenuAnimationHandler(private val activity: ReminderDetailsActivity) : (Int) -> Unit {
  override fun invoke(menuHeight: Int): Unit {
    activity.binding.run {
      val params = menuContainer.layoutParams
      // The params are assigned back rather than only mutated so the view requests a new layout
      // with the new height.
      params.height = menuHeight
      menuContainer.layoutParams = params
      val topYAnimator = ViewCompat.animate(spring)
      topYAnimator.alpha(1f)
      topYAnimator.setInterpolator(AccelerateDecelerateInterpolator())
      topYAnimator.setDuration(400)
      topYAnimator.start()
      val bottomYAnimator = ViewCompat.animate(viewContainer)
      bottomYAnimator.alpha(1f)
      bottomYAnimator.setInterpolator(AccelerateDecelerateInterpolator())
      bottomYAnimator.setDuration(200)
      bottomYAnimator.start()
      // A null token removes every pending callback and message on this handler.
      activity.model.handler.removeCallbacksAndMessages(null)
      return Unit
    }
  }
}
