/*
 * Shows a rate-the-app banner with two buttons and launches the Play in-app review flow. Both
 * buttons share RateBannerClickListener, told apart by codes 0 for cancel and 1 for ok. Initial
 * visibility uses the same four conditions as BannerView.refresh, which later re-evaluates them
 * through this view's prefsWrapper. ReviewCallback runs once a review-info request finishes and
 * opens the review flow on the activity.
 */
package com.renbetec.ui.banner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import app.core.Defaults.Preferences
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.renbetec.R
import unnamed.RateBannerClickListener
import java.lang.ref.WeakReference

class RateBannerView constructor(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs) {

    lateinit var cancelBtn : Button
    lateinit var okBtn : Button
    /**
     * Read by BannerView.refresh as well, so it must be set here before any refresh.
     */
    lateinit var prefsWrapper: Preferences

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.custom_banner_rate, this, true)

        cancelBtn = findViewById(R.id.btn1)
        okBtn = findViewById(R.id.btn2)

        cancelBtn.setOnClickListener(RateBannerClickListener(0, this, context))
        okBtn.setOnClickListener(RateBannerClickListener(1, this, context))

        prefsWrapper = Preferences(context)
        // The rate banner waits a week after installDate and gives way to ads
        val rateFrom = prefsWrapper.getInstallDate()
        rateFrom.shiftMillis(DateUtils.WEEK_IN_MILLIS)
        // This must match BannerView.refresh, or the banner would flip state on the first refresh.
        visibility = if (rateFrom.isPast() && !AdsBannerView.canShowAds(prefsWrapper)
                && !prefsWrapper.prefs.getBoolean("rated", false)
                && prefsWrapper.prefs.getBoolean("first_reminder_set", false)) View.VISIBLE else View.GONE
    }

    /**
     * Holds the activity weakly; if the activity is gone or the task failed, nothing is shown.
     */
    class ReviewCallback(activity: Activity) : OnCompleteListener<ReviewInfo> {
        private val activityRef = WeakReference(activity)

        override fun onComplete(task: Task<ReviewInfo>) {
            if (task.isSuccessful) {
                val reviewInfo: ReviewInfo = task.result
                val activity = activityRef.get() ?: return
                // Show the review flow through Play's review manager
                val applContext = activity.applicationContext
                // Falls back to the activity only if the application context is null.
                val context: Context = applContext ?: activity
                // The review manager is created from the application context, but the flow is
                // launched on the activity itself.
                ReviewManagerFactory.create(context).launchReviewFlow(activity, reviewInfo)
            }
        }
    }
}
