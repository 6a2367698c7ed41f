/*
 * Enables swipe-to-delete on the reminder list. ItemTouchHelper drives this callback, which allows
 * left and right swipes but no dragging, blocks section headers, paints a red background with a
 * trash icon under the moving row and publishes the swiped adapter position through
 * swipedPositionEvents. The callback removes nothing from the adapter itself; what happens to the
 * row is left to whoever observes the events.
 */
package app.swipe

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.core.ConsumableEvent
import com.renbetec.R
import androidx.lifecycle.MutableLiveData

class SwipeDeleteCallback(context: Context) :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) { // swipe left or right, no drag
    
    // emits the original swiped positions
    private val swipedPositions = MutableLiveData<ConsumableEvent<Int>>()
    val swipedPositionEvents: LiveData<ConsumableEvent<Int>> = swipedPositions
    
    private val paint: Paint
    private val deleteIcon: Bitmap
    private val iconMargin: Int
    private val iconRevealThreshold: Int
    private val swipeStartThreshold: Int
    
    /**
     * At density 2 the icon margin is 32 px, the icon appears after 80 px of travel, and the
     * background after 8 px.
     */
    init { // background paint and trash can drawable
        val resources = context.resources
        paint = Paint()
        paint.color = resources.getColor(R.color.red_700)
        deleteIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_ab_delete_dark)
        iconMargin = (16 * resources.displayMetrics.density).toInt()
        iconRevealThreshold = (40 * resources.displayMetrics.density).toInt()
        swipeStartThreshold = (4 * resources.displayMetrics.density).toInt()
    }
    
    // section headers cannot be swiped
    override fun getMovementFlags(rv: RecyclerView, vh: RecyclerView.ViewHolder): Int {
        // Only SectionViewHolder gets 0 flags; footer and reminder holders fall back to the left
        // and right swipe flags given to the constructor.
        return if (vh is ReminderListAdapter.SectionViewHolder) {
            0
        } else {
            super.getMovementFlags(rv, vh)
        }
    }
    
    // collect the original position when it has been swiped away
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The position indexes the decorated list, headers included, and both directions emit the
        // same kind of event.
        val position = viewHolder.adapterPosition
        when (direction) {
            ItemTouchHelper.RIGHT -> swipedPositions.setValue(ConsumableEvent(position))
            ItemTouchHelper.LEFT -> swipedPositions.setValue(ConsumableEvent(position))
        }
    }
    
    // draw trash can while swiping
    override fun onChildDraw(
            c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
            dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        // Drawing happens only while swiping, since dragging is disabled.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val itemView = viewHolder.itemView
            // dX is positive for a right swipe; below the start threshold nothing is drawn, so
            // small movements leave the row unchanged.
            if (dX > swipeStartThreshold) {
                // The red area runs from the row's left edge to dX, the uncovered part of the row.
                c.drawRect(itemView.left.toFloat(), itemView.top.toFloat(), dX, itemView.bottom.toFloat(), paint)
                if (dX > iconRevealThreshold) {
                    c.drawBitmap(
                        deleteIcon, itemView.left + iconMargin.toFloat(),
                        itemView.top + (itemView.bottom.toFloat() - itemView.top - deleteIcon.height) / 2,
                        paint
                    )
                }
            } else if (dX < -swipeStartThreshold) {
                // For a left swipe dX is negative, so the red area runs from right + dX to the
                // row's right edge.
                c.drawRect(
                    itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(),
                    itemView.bottom.toFloat(), paint
                )
                if (dX < -iconRevealThreshold) {
                    c.drawBitmap(
                        deleteIcon, itemView.right - iconMargin - deleteIcon.width.toFloat(),
                        itemView.top + (itemView.bottom - itemView.top - deleteIcon.height.toFloat()) / 2,
                        paint
                    )
                }
            }
        }
        // The default implementation moves the row by dX, drawn over the background painted above.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
    
    /**
     * Drag flags are 0, so no move ever happens and false is always returned.
     */
    override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false    // we do not support drag+drop
}
