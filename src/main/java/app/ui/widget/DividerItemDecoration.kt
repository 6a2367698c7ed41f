/*
 * Draws the theme's list divider under every visible RecyclerView child except the last, reserving
 * the divider's height below each item and indenting it by insetStart unless the child's index is
 * listed in insetExceptions.
 */
package app.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(context: Context, private val insetStart: Int, private vararg val insetExceptions: Int) : RecyclerView.ItemDecoration() {

    private val divider: Drawable

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }

    init {
        val styledAttributes = context.obtainStyledAttributes(ATTRS)
        // Falls back to an empty ColorDrawable when the theme defines no listDivider.
        divider = styledAttributes.getDrawable(0) ?: ColorDrawable()
        styledAttributes.recycle()
    }

    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        outRect.set(0, 0, 0, divider.intrinsicHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView) {
        var left: Int
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            // Exceptions are matched against the child's index among visible children, not its
            // adapter position; with paddingLeft 8 and insetStart 16, left is 24, or 8 for an
            // excepted index.
            left = parent.paddingLeft + insetStart
            for (e in insetExceptions) {
                if (e == i) {
                    left -= insetStart
                    break
                }
            }

            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight

            if (i != childCount - 1) {
                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
        }
    }

}
