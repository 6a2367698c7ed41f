package com.renbetec.ui.banner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import app.core.Prefs.Preferences
import b.f.a.d.a.e.d
import b.f.a.d.a.g.p_2
import b.f.a.d.a.g.m_2
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.b_2
import com.renbetec.R
import java.lang.ref.WeakReference

class RateBannerView constructor(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs) {

    lateinit var cancelBtn : Button
    lateinit var okBtn : Button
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
        val rateFrom = prefsWrapper.installDate
        // 7 days after installDate. Same rule as BannerView.refresh; keep both in step.
        rateFrom.addMillis(604800000)
        visibility = if (rateFrom.isPast() && !AdsBannerView.canShowAds(prefsWrapper)
                && !prefsWrapper.prefs.getBoolean("rated", false)
                && prefsWrapper.prefs.getBoolean("first_reminder_set", false)) View.VISIBLE else View.GONE
    }

    /**
     * Keeps the activity weakly; if it has been collected by the time the task completes, no
     * review flow is started.
     */
    class ReviewCallback(context: Activity) : b.f.a.d.a.g.a<ReviewInfo> {
        private val activityRef = WeakReference(context)

        override fun a(task: p_2<ReviewInfo>) {
            // Only a successful task starts the review; a failed one shows nothing.
            if (task.e()) {
                val reviewInfo: ReviewInfo = task.d()
                val activity = activityRef.get() ?: return
                // Show the review flow through Play Core's dialog activity
                PlayCoreDialogWrapperActivity.a(activity)
                val applContext = activity.applicationContext
                val context: Context = applContext ?: activity
                d(context)
                // The main-looper handler makes the result receiver's callback run on the UI
                // thread.
                val handler = Handler(Looper.getMainLooper())
                val intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
                // The wrapper activity needs both extras: the review's confirmation intent to
                // launch, and a receiver for its result.
                intent.putExtra("confirmation_intent", (reviewInfo as com.google.android.play.core.review.a).d)
                intent.putExtra("result_receiver", b_2(
                    handler, m_2<ReviewInfo>()))
                activity.startActivity(intent)
            }
        }
    }
}
