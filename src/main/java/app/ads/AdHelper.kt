package app.ads

import android.view.View
import com.mopub.mobileads.AdViewController
import com.mopub.mobileads.MoPubAd
import com.mopub.mobileads.MoPubView
import java.util.TreeMap

/**
 * Provides the default behaviour of [MoPubAd] for getting local extras and setting the content view
 *
 * @see MoPubAd
 */
object AdHelper {

    /**
     * Get locally configured extras from MoPub ad. This function is null safe and returns an empty
     * TreeMap in the case that the [MoPubAd.getAdViewController] returns null or the controller
     * holds no local extras
     *
     * @param ad MoPubAd from which to get local extras
     * @return Non-null map of local ad extras
     */
    fun getLocalExtras(ad: MoPubAd): Map<*, *> {
        val controller: AdViewController? = ad.adViewController
        return if(controller != null) {
            controller.r?.let { TreeMap(it) } ?: TreeMap<Any, Any>()
        } else TreeMap<Any, Any>()
    }

    /**
     * Posts the view to be set as content view when the ad's controller belongs to a [MoPubView].
     *
     * @param ad MoPubAd whose controller posts the change
     * @param view View to set as the MoPubView's content view
     */
    fun setAdContentView(ad: MoPubAd, view: View) {
        val controller: AdViewController? = ad.adViewController
        controller?.also {
            val moPubAd:MoPubAd? = controller.moPubAd
            when(moPubAd) {
                is MoPubView -> it.o.post(AdContentViewTask(it, moPubAd, view))
            }
        }
    }
}
