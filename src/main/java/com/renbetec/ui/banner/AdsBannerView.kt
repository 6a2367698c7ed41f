/*
 * Shows a 320x50 banner ad by pairing an APS bid request with a MoPub banner, and keeps a tappable
 * frame over the ad area until an ad arrives. Each APS result triggers the MoPub load through
 * ApsCallback. On success the bid keywords go on the MoPub request; on failure MoPub loads without
 * them. BannerListener then reveals the ad, or queues a new APS request 10 seconds after a MoPub
 * failure. Both listeners hold the view weakly, and detaching from the window cancels queued
 * retries and destroys the ad view.
 */
package com.renbetec.ui.banner

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.core.CalendarJsonAdapter
import app.core.Defaults.Preferences
import app.core.DateTimeFormats.TimeWrapper
import app.ui.listeners.GoProClickListener
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import com.renbetec.R
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.GregorianCalendar

class AdsBannerView(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs) {

    companion object {
        private val TAG = AdsBannerView::class.java.simpleName

        /**
         * All three must hold: two weeks since install, "first_reminder_set" true and not pro. A
         * missing preference reads as false, so ads stay off until the reminder flag is written.
         */
        @JvmStatic
        fun canShowAds(prefsWrapper: Preferences): Boolean {
            // Ads are shown only once two weeks have passed since installDate
            val showFrom = TimeWrapper(prefsWrapper.getInstallDate())
            showFrom.calendar.add(Calendar.MILLISECOND, 1209600000)
            return showFrom.isPast() &&
                  prefsWrapper.prefs.getBoolean("first_reminder_set", false) && prefsWrapper.isPro().not()
        }
    }


    var adView: MoPubView? = null
    /**
     * Built lazily by BannerView.refresh or ApsLoadTask and then reused, so later loads go through
     * the same request object.
     */
    var apsLoader: DTBAdRequest? = null
    lateinit var gson: Gson
    lateinit var prefsWrapper: Preferences
    lateinit var delayedHandler: Handler
    private val clickListener: View.OnClickListener = GoProClickListener
    /**
     * One callback instance is passed to every APS load, so all results route back to this view.
     */
    val apsCallback = ApsCallback(this)
    /**
     * Stays visible over the ad until a MoPub banner loads, carrying the GoProClickListener.
     */
    lateinit var blockAdsView: View


    /**
     * Each call builds a fresh request; callers store it in apsLoader so it is created only once
     * per view.
     */
    fun createApsRequest() = DTBAdRequest().apply {
        setSizes(DTBAdSize(320,50,"YOUR_APS_SLOT_UUID"))
        setAutoRefresh(25)
    }

    class BannerListener constructor(parentView: AdsBannerView) : MoPubView.BannerAdListener {

        /**
         * A weak reference, so the listener held by MoPub does not keep the view alive; once the
         * view is collected, callbacks do nothing.
         */
        private val parentRef = WeakReference<AdsBannerView>(parentView)

        /**
         * Holds the view strongly, so a queued task keeps it reachable until the task runs or
         * onDetachedFromWindow clears the handler.
         */
        class ApsLoadTask constructor(private val adsBannerView: AdsBannerView) : Runnable {
            override fun run() {
                if(null == adsBannerView.apsLoader) {
                    adsBannerView.apsLoader = adsBannerView.createApsRequest()
                }
                adsBannerView.apsLoader?.loadAd(adsBannerView.apsCallback)
            }
        }

        override fun onBannerClicked(mopubView: MoPubView?) {}
        override fun onBannerExpanded(mopubView: MoPubView?) {}
        override fun onBannerCollapsed(mopubView: MoPubView?) {}

        override fun onBannerFailed(mopubView: MoPubView?, i: MoPubErrorCode?) {
            Log.e(TAG,"onBannerFailed(i=$i)")
            parentRef.get()?.let {
                // Retry after 10000 ms, which closes a loop: APS result, MoPub load, MoPub
                // failure, APS again.
                it.delayedHandler.postDelayed(ApsLoadTask(it), 10000L)
            }
        }

        override fun onBannerLoaded(mopubView: MoPubView) {
            parentRef.get()?.apply {
                adView?.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the frame's layout space while the ad shows.
                blockAdsView.visibility = View.INVISIBLE
            }
        }
    }

    class ApsCallback internal constructor(parentView: AdsBannerView) : DTBAdCallback {
        private val parentRef = WeakReference<AdsBannerView>(parentView)

        /**
         * An APS failure still loads MoPub, just without bid keywords.
         */
        override fun onFailure(adError: AdError) {
            parentRef.get()?.apply {
                adView?.loadAd(MoPubView.MoPubAdSize.HEIGHT_50)
            }
        }

        override fun onSuccess(dtbAdResponse: DTBAdResponse) {
            parentRef.get()?.apply {
                // Keywords must be set before loadAd so the MoPub request carries the APS bid.
                adView?.keywords = dtbAdResponse.moPubKeywords
                adView?.loadAd(MoPubView.MoPubAdSize.HEIGHT_50)
            }
        }
    }

    init {
        prefsWrapper = Preferences(context)
        gson = GsonBuilder().apply {
            setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            setPrettyPrinting()
            registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
            registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
        }.create()
        // Binds to the Looper of the constructing thread, where retries will run.
        delayedHandler = Handler()
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.custom_banner_ads, this, true)

        this.adView = this.findViewById(R.id.adView)

        // With MoPub autorefresh off, every MoPub load in this class starts from an APS callback.
        if(null != adView) {
            adView?.setAutorefreshEnabled(false)
        }
        if(null != adView) {
            adView
                ?.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID")
        }
        if(null != adView) {
            adView
                ?.setBannerAdListener(BannerListener(
                    this))
        }

        // Looked up without a null check, so the layout must contain frame1.
        blockAdsView = this.findViewById(R.id.frame1)
        blockAdsView.setOnClickListener(clickListener)

    }

    /**
     * The hosting screen is gone: a queued retry is dropped and the ad view released, so the
     * failure-retry chain ends.
     */
    override fun onDetachedFromWindow() {
        delayedHandler.removeCallbacksAndMessages(null)
        adView?.destroy()
        super.onDetachedFromWindow()
    }
}
