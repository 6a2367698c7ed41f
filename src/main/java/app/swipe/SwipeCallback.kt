/*
 * Lets reminder list rows be swiped left or right but never dragged. Each finished swipe becomes a
 * ConsumableEvent carrying the row's adapter position, sent on snoozeEvents or completeEvents.
 * Section header rows get no movement flags, so they cannot be swiped. While a row is being
 * swiped, onChildDraw paints a colored strip in the gap it leaves, adds the matching icon once the
 * swipe is long enough, and then lets the base class move the row.
 */
package app.swipe

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.core.ConsumableEvent
import com.renbetec.R

class SwipeCallback(context: Context) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    private val doneBackgroundPaint: Paint
    private val doneIcon: Bitmap
    private val snoozeBackgroundPaint: Paint
    private val snoozeIcon: Bitmap
    private val iconPadding: Int
    private val iconThreshold: Int
    private val swipeSlop: Int

    val completeEvents = MutableLiveData<ConsumableEvent<Int>>()
    val completeEventsLive: LiveData<ConsumableEvent<Int>> = completeEvents

    val snoozeEvents = MutableLiveData<ConsumableEvent<Int>>()
    val snoozeEventsLive: LiveData<ConsumableEvent<Int>> = snoozeEvents

    init {
        val res = context.resources

        doneBackgroundPaint = Paint().apply {
            color = res.getColor(R.color.primary_green)
        }

        doneIcon = BitmapFactory.decodeResource(res, R.drawable.ic_ab_done_dark)

        snoozeBackgroundPaint = Paint().apply {
            color = res.getColor(R.color.primary_orange)
        }

        snoozeIcon = BitmapFactory.decodeResource(res, R.drawable.ic_ab_snooze_dark)

        // These sizes are dp scaled by density; at 2.0 they are 32 px padding, an 80 px icon
        // threshold and an 8 px slop.
        iconPadding = (16 * res.displayMetrics.density).toInt()
        iconThreshold = (40 * res.displayMetrics.density).toInt()
        swipeSlop = (4 * res.displayMetrics.density).toInt()
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder is ReminderListAdapter.SectionViewHolder) {
            return 0
        }
        return super.getMovementFlags(recyclerView, viewHolder)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val itemView = viewHolder.itemView

            // Swipes within the slop draw nothing, so a slight touch shows no color.
            if (dX > swipeSlop) {
                c.drawRect(itemView.left.toFloat(), itemView.top.toFloat(), dX, itemView.bottom.toFloat(), doneBackgroundPaint)

                // At density 2.0, a 50 px swipe shows only green, while a 100 px swipe also shows
                // the icon 32 px from the left edge, centered vertically: a 200 px row with a 48
                // px icon puts it 76 px below the top.
                if (dX > iconThreshold) {
                    c.drawBitmap(doneIcon, itemView.left + iconPadding.toFloat(), itemView.top + (itemView.bottom - itemView.top - doneIcon.height) / 2f, doneBackgroundPaint)
                }
            } else if (dX < -swipeSlop) {
                // dX is negative here, so the strip spans from right + dX to the right edge.
                c.drawRect(itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat(), snoozeBackgroundPaint)

                if (dX < -iconThreshold) {
                    // Mirrors the done icon: its right side ends iconPadding inside the row's
                    // right edge.
                    c.drawBitmap(snoozeIcon, itemView.right - iconPadding.toFloat() - snoozeIcon.width, itemView.top + (itemView.bottom - itemView.top - snoozeIcon.height) / 2f, snoozeBackgroundPaint)
                }
            }
        }

        // Called after painting so the default translation still moves the row by dX over the
        // drawn strip.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
        val position = viewHolder.adapterPosition

        // A left swipe (orange) snoozes. A right swipe (green, done icon) completes.
        if (swipeDir == ItemTouchHelper.LEFT) {
            // Set directly rather than posted, since onSwiped runs on the main thread.
            snoozeEvents.value = ConsumableEvent(position)
        } else if (swipeDir == ItemTouchHelper.RIGHT) {
            completeEvents.value = ConsumableEvent(position)
        }
    }
}
