/*
 * Scales a view about its centre in a one-second pulse that shrinks and returns twice, holding the
 * final transform after it ends.
 */
package app.ui.widget

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation

class PulseAnimation(private var newScale: Float) : Animation() {

    private var newHeight: Float = 0.toFloat()
    private var newWidth: Float = 0.toFloat()

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        newWidth = width.toFloat()
        newHeight = height.toFloat()
        duration = 1000
        fillAfter = true
        interpolator = LinearInterpolator()
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val p = (interpolatedTime * 6.28f).toDouble()
        val scale = Math.cos(p).toFloat()
        // cos² of p runs 1, 0, 1, 0, 1 over the run, so with newScale 0.2 the factor swings
        // between 1 and 0.8.
        val scaleFactor = newScale * scale * scale + (1.0f - newScale)
        t.matrix.setScale(scaleFactor, scaleFactor, newWidth / 2, newHeight / 2)
    }

}
