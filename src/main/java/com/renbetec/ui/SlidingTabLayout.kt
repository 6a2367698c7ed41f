/*
 * Horizontally scrolling tab bar that follows a ViewPager. setViewPager fills the SlidingTabStrip
 * with one clickable TextView per adapter page and installs InternalPageListener on the pager.
 * That listener moves the strip's indicator and scrolls the bar as pages move, then forwards each
 * callback to the optional listener set through setOnPageChangeListener. Tab clicks go the other
 * way through TabClickListener, which sets the pager's current item.
 */
package com.renbetec.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.shared.widget.SlidingTabStrip

class SlidingTabLayout(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs, 0) {

    /**
     * Gap in pixels left of a scrolled-to tab, 24dp: 48 px at density 2.
     */
    private val tabPadding: Int
    val tabStrip = SlidingTabStrip(context)

    private var onPageChangeListener: ViewPager.OnPageChangeListener? = null

    private var viewPager : ViewPager? = null

    init {
        this.isHorizontalScrollBarEnabled = false
        this.isFillViewport = true
        tabPadding = (24 * resources.displayMetrics.density).toInt()
        addView(tabStrip, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Scrolls so the tab's left edge plus positionOffset sits tabPadding from the left of the bar,
     * and ignores out-of-range indexes. With tabPadding 48, tab 2 at left 300 and offset 0 scrolls
     * to 252, while tab 0 at rest scrolls to its own left edge without subtracting the padding.
     */
    private fun scrollToTab(tabIndex: Int, positionOffset: Int) {
        val tabStripChildCount = tabStrip.childCount
        if (tabStripChildCount != 0 && tabIndex >= 0 && tabIndex < tabStripChildCount) {
            val selectedChild = tabStrip.getChildAt(tabIndex)
            if (selectedChild != null) {
                var extraOffset = selectedChild.left + positionOffset
                if (tabIndex > 0 || positionOffset > 0) {
                    extraOffset -= tabPadding
                }
                scrollTo(extraOffset, 0)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (viewPager != null) {
            scrollToTab(viewPager!!.currentItem, 0)
        }
    }

    /**
     * Rebuilding the tabs here recomputes their minimum width from measuredWidth, which is only
     * known after layout.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (viewPager != null) {
            setViewPager(viewPager)
        }
    }

    fun setCustomTabColorizer(tabColorizer: TabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer)
    }

    fun setDividerColors(vararg colors: Int) {
        tabStrip.setDividerColors(*colors)
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        this.onPageChangeListener = listener
    }

    fun setSelectedIndicatorColors(vararg colors: Int) {
        tabStrip.setSelectedIndicatorColors(*colors)
    }

    fun setViewPager(viewPager: ViewPager?) {
        // Old tabs are cleared first, so repeated calls do not add duplicates.
        tabStrip.removeAllViews()
        this.viewPager = viewPager
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(
                InternalPageListener()
            )
            val adapter = viewPager.adapter!!
            val tabClickListener = TabClickListener()
            val adapterCount = adapter.count
            // An adapter with no pages adds no tabs, so the division below never runs with a zero
            // count.
            for (i in 0 until adapterCount) {
                val tab = TextView(context)
                tab.gravity = Gravity.CENTER
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                tab.typeface = Typeface.DEFAULT_BOLD
                val outValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                tab.setBackgroundResource(outValue.resourceId)
                tab.isAllCaps = true
                SlidingTabStrip.tabDefaults()
                tab.maxHeight = (2 * resources.displayMetrics.density).toInt()
                tab.text = null
                tab.setOnClickListener(tabClickListener)
                // Each tab gets an equal share of the bar width: 1080 px over 3 pages gives 360
                // px.
                tab.minimumWidth = measuredWidth / adapter.count
                tabStrip.addView(tab)
            }
        }
    }

    interface TabColorizer {
        fun getIndicatorColor(position: Int): Int
    }

    private inner class InternalPageListener : ViewPager.OnPageChangeListener {
        private var scrollState = 0
        /**
         * Follows a page drag: positionOffset 0.5 on a 200 px tab scrolls the bar 100 px past that
         * tab's left edge.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val tabStripChildCount = tabStrip.childCount
            if (tabStripChildCount != 0 && position >= 0 && position < tabStripChildCount) {
                tabStrip.selectedPosition = position
                tabStrip.selectionOffset = positionOffset
                tabStrip.invalidate()
                val childAt = tabStrip.getChildAt(position)
                val extraOffset = if (childAt != null) (positionOffset * childAt.width).toInt() else 0
                scrollToTab(position, extraOffset)
                if (onPageChangeListener != null) {
                    onPageChangeListener!!.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // The stored state lets onPageSelected know whether a scroll is still in progress.
            scrollState = state
            if (onPageChangeListener != null) {
                onPageChangeListener!!.onPageScrollStateChanged(state)
            }
        }

        override fun onPageSelected(position: Int) {
            // During a scroll onPageScrolled already moves the indicator, so the indicator is
            // snapped here only when the pager is idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.selectedPosition = position
                tabStrip.selectionOffset = 0f
                tabStrip.invalidate()
                scrollToTab(position, 0)
            }
            if (onPageChangeListener != null) {
                onPageChangeListener!!.onPageSelected(position)
            }
        }
    }

    private inner class TabClickListener : OnClickListener {
        override fun onClick(view: View) {
            val tabStripChildCount = tabStrip.childCount
            for (i in 0 until tabStripChildCount) {
                // An identity check finds the index of the clicked tab. A view that is not in the
                // strip changes nothing.
                if (view === tabStrip.getChildAt(i)) {
                    viewPager!!.setCurrentItem(i)
                    return
                }
            }
        }
    }
}
