/*
 * Draws the tab indicator and dividers on top of a horizontal LinearLayout whose children are the
 * tab views. selectedPosition and selectionOffset are plain fields that trigger no redraw, so
 * whoever sets them must invalidate the strip. In onDraw, the indicator's edges are blended
 * between the selected child and the next one. The colour setters store colours and then
 * invalidate.
 */
package app.shared.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.LinearLayout
import com.renbetec.ui.SlidingTabLayout

/**
 * The row of tabs inside SlidingTabLayout: draws a line under the selected tab, sliding towards the
 * next one by selectionOffset, and a divider between tabs.
 */
class SlidingTabStrip(context: Context) : LinearLayout(context) {

    var selectedPosition = 0
    var selectionOffset = 0f

    private var colorizer: SlidingTabLayout.TabColorizer? = null
    private var indicatorColors = intArrayOf(DEFAULT_INDICATOR_COLOR)
    private var dividerColors = intArrayOf(DEFAULT_DIVIDER_COLOR)
    private val paint = Paint()
    private val density = resources.displayMetrics.density

    init {
        // A LinearLayout skips onDraw by default, so without this line the indicator and dividers
        // would never appear.
        setWillNotDraw(false)
    }

    fun setCustomTabColorizer(tabColorizer: SlidingTabLayout.TabColorizer?) {
        colorizer = tabColorizer
        invalidate()
    }

    fun setSelectedIndicatorColors(vararg colors: Int) {
        // indicatorColor prefers the colorizer, so it is cleared here to let these colours take
        // effect.
        colorizer = null
        indicatorColors = colors
        invalidate()
    }

    fun setDividerColors(vararg colors: Int) {
        dividerColors = colors
        invalidate()
    }

    /**
     * Colours cycle by position: with two colours, position 3 takes indicatorColors[1]. An empty
     * array makes the modulo throw.
     */
    private fun indicatorColor(position: Int) =
        colorizer?.getIndicatorColor(position) ?: indicatorColors[position % indicatorColors.size]

    override fun onDraw(canvas: Canvas) {
        val selected = getChildAt(selectedPosition)
        if (selected != null) {
            var left = selected.left
            var right = selected.right
            val next = getChildAt(selectedPosition + 1)
            if (selectionOffset > 0f && next != null) {
                // This is a linear blend. With selectionOffset 0.25, a selected left of 0 and a
                // next left of 200, left becomes 50.
                left = (selectionOffset * next.left + (1f - selectionOffset) * left).toInt()
                right = (selectionOffset * next.right + (1f - selectionOffset) * right).toInt()
            }
            paint.color = indicatorColor(selectedPosition)
            // The bar is 3 dp tall and sits on the bottom edge.
            canvas.drawRect(left.toFloat(), height - 3 * density, right.toFloat(), height.toFloat(), paint)
        }
        for (i in 0 until childCount - 1) {
            val child = getChildAt(i)
            paint.color = dividerColors[i % dividerColors.size]
            // Each divider is 1 dp wide. It starts at child i's right edge and spans the middle
            // half of the height. The last child gets none.
            canvas.drawRect(child.right.toFloat(), height / 4f, child.right + density, height * 3 / 4f, paint)
        }
    }

    companion object {
        const val DEFAULT_INDICATOR_COLOR = 0xFF33B5E5.toInt()
        const val DEFAULT_DIVIDER_COLOR = 0x20000000

        /** The tabs' defaults: the indicator and divider colours a new strip starts with. */
        @JvmStatic
        fun tabDefaults() = intArrayOf(DEFAULT_INDICATOR_COLOR, DEFAULT_DIVIDER_COLOR)
    }
}
