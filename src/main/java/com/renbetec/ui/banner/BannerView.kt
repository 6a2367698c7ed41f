/*
 * Stacks a rate banner, an ads banner and a notifications banner from one layout and recomputes
 * which of them show whenever refresh is called. The rate banner needs a week since install, no ad
 * eligibility, no "rated" flag and "first_reminder_set" true. Since it requires ads to be
 * ineligible, the rate and ads banners never show together. The notifications banner follows the
 * notification check alone.
 */
package com.renbetec.ui.banner

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.core.Defaults.Preferences
import com.renbetec.R

class BannerView @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs) {

    companion object {
        /**
         * Delegates to AdsBannerView so the two-week rule lives in one place.
         */
        @JvmStatic
        fun isAdsEligible(prefsWrapper: Preferences)
                = AdsBannerView.canShowAds(prefsWrapper)
    }

    lateinit var rateBannerView: RateBannerView
    lateinit var adsBannerView: AdsBannerView
    lateinit var notificationBannerView: NotificationsBannerView

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.custom_banner_main, this, true)

        rateBannerView = findViewById(R.id.bannerRate)
        adsBannerView = findViewById(R.id.bannerAds)
        notificationBannerView = findViewById(R.id.bannerNotifications)
    }

    /**
     * Passing false updates visibility without starting an APS request. This lets a caller refresh
     * layout without triggering ad traffic.
     */
    fun refresh(loadAds: Boolean = true) {

        // The rate banner waits a week after installDate and gives way to ads
        val ratePrefs = rateBannerView.prefsWrapper
        val rateFrom = ratePrefs.getInstallDate()
        // shiftMillis moves rateFrom forward in place, from install time to one week after it.
        rateFrom.shiftMillis(DateUtils.WEEK_IN_MILLIS)
        rateBannerView.visibility = if (rateFrom.isPast() && !AdsBannerView.canShowAds(ratePrefs)
                && !ratePrefs.prefs.getBoolean("rated", false)
                && ratePrefs.prefs.getBoolean("first_reminder_set", false)) View.VISIBLE else View.GONE

        val showAds = AdsBannerView.canShowAds(adsBannerView.prefsWrapper)
        adsBannerView.visibility =  if (showAds) View.VISIBLE else View.GONE
        // For example, a pro user gets showAds false, so the ads banner is GONE and no request
        // starts even with loadAds true.
        if (loadAds && showAds) {

            // Reuses the request that ApsLoadTask may already have created, instead of building a
            // second one.
            if(null == adsBannerView.apsLoader) {
                adsBannerView.apsLoader = adsBannerView.createApsRequest()
            }
            adsBannerView.apsLoader?.loadAd(adsBannerView.apsCallback)
        }

        if (NotificationsBannerView.isNotificationsDisabled(notificationBannerView.context))
            notificationBannerView.visibility = View.VISIBLE
        else notificationBannerView.visibility = View.GONE
    }
}
