/*
 * When the animation it listens to ends, reveals an image by growing it on both axes over 300 ms
 * with an accelerate-decelerate curve. Both scales are reset to 0 first, so the growth always
 * starts from nothing.
 */
package app.reminder.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.core.view.ViewCompat

class ScaleInAnimatorListener(private val imageView: ImageView) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        imageView.visibility = View.VISIBLE
        ViewCompat.setScaleX(imageView, 0F)
        imageView.scaleY = 0F
        imageView.animate()
            .scaleX(1F)
            .scaleY(1F)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(300)
            .start()

    }


}
