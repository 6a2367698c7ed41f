/*
 * Shakes a view horizontally for 800 ms in three cycles whose reach shrinks as time passes,
 * keeping the last transform.
 */
package app.ui.widget

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation

class ShakeAnimation(private var amplitude: Float) : Animation() {

    private var width: Float = 0.toFloat()

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        this.width = width.toFloat()
        duration = 800
        fillAfter = true
        interpolator = LinearInterpolator()
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val x = amplitude / ((1 + interpolatedTime) * 2) * width
        val cycle = interpolatedTime * 18.84f
        // 1 minus cos stays between 0 and 2, so the view never crosses back past its start; with
        // amplitude 0.1 and width 200, x falls from 10 to 5.
        val distance = 1.0f - Math.cos(cycle.toDouble()).toFloat()
        t.matrix.setTranslate(distance * x, 0.0f)
    }

}
