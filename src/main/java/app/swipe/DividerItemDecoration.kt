/*
 * Draws a thin divider above each section header of the reminder list, except one at adapter
 * position 0, and reserves a little space below every item. The drawable comes from the theme's
 * listDivider attribute, and both sizes are derived from the screen density when the decoration is
 * created.
 */
package app.swipe

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renbetec.R

class DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val divider: Drawable
    private val dividerHeight: Int
    private val dividerHalfHeight: Int
    
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The indexed set becomes Rect.set(0, 0, 0, dividerHeight), so every item gets only a
        // bottom offset.
        outRect[0, 0, 0] = dividerHeight
    }
    
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.top + params.topMargin
            // With dividerHalfHeight 2 and a child top of 300, the bounds run from 298 to 300 and
            // end exactly at the child's top edge.
            val centerV = top - dividerHalfHeight
            val bottom = centerV + dividerHalfHeight
            // The cast requires every child to come from ReminderListAdapter; any other holder
            // type throws ClassCastException here.
            val viewHolder = parent.getChildViewHolder(child) as ReminderListAdapter.BaseViewHolder
            // divider above every section header except the first item
            if (viewHolder is ReminderListAdapter.SectionViewHolder) {
                if (viewHolder.adapterPosition != 0) {
                    divider.setBounds(left, centerV, right, bottom)
                    divider.draw(c)
                }
            }
        }
    }
    
    companion object {
        private val attrs = intArrayOf(R.attr.listDivider)
    }
    
    init {
        val a = context.obtainStyledAttributes(attrs)
        val dDivider = a.getDrawable(0)
        // Without the attribute, a ColorDrawable with no color is used, which paints nothing
        // visible.
        divider = dDivider ?: ColorDrawable()
        // toInt truncates, so a density of 1.5 gives 1 pixel and densities below 1 give 0.
        dividerHalfHeight = context.resources.displayMetrics.density.toInt()
        dividerHeight = context.resources.displayMetrics.density.toInt()
        a.recycle()
    }
}
