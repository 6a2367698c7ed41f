/*
 * Checks which of BannerView's rate, ads and notification banners are shown. This depends on the
 * install date and pro flag in the PREFS preferences, and on whether notifications are enabled.
 * installedDaysAgo backdates the install date and marks a first reminder as set. banner builds a
 * fresh view in an AppCompat theme and refreshes it. The other tests dismiss the rate banner and
 * check that ad load retries stop once the screen is destroyed.
 */
package com.renbetec.ui.banner

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ContextThemeWrapper
import app.core.DateTimeFormats
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.renbetec.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BannerViewTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("PREFS", Context.MODE_PRIVATE)

    private fun installedDaysAgo(days: Int) {
        // The Int times Long product is Long, so large day counts cannot overflow; for example, 15
        // days is 1,296,000,000 ms.
        val installed = DateTimeFormats.TimeWrapper().shiftMillis(-days * 86_400_000L)
        prefs.edit().putString("install_date", installed.formatIso()).putBoolean("first_reminder_set", true).commit()
    }

    private fun banner(): BannerView {
        val context = ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light)
        // A new view per call reads the current preferences from scratch, so no state carries over
        // between checks.
        return BannerView(context, Robolectric.buildAttributeSet().build()).apply { refresh(false) }
    }

    @Test
    fun rateAfterAWeekAdsInsteadAfterTwoWeeksUnlessProAndTheNotificationsBannerWhenTheyAreOff() {
        // Eight days in: past one week for the rate banner, short of the two weeks for ads.
        installedDaysAgo(8)
        banner().let {
            assertEquals(View.VISIBLE, it.rateBannerView.visibility)
            assertEquals(View.GONE, it.adsBannerView.visibility)
            assertEquals(View.GONE, it.notificationBannerView.visibility)
        }
        // At fifteen days, ads take over from the rate banner.
        installedDaysAgo(15)
        banner().let {
            assertEquals(View.GONE, it.rateBannerView.visibility)
            assertEquals(View.VISIBLE, it.adsBannerView.visibility)
        }
        prefs.edit().putBoolean("is_pro", true).commit()
        // With notifications turned off, the notification banner shows alongside whichever other
        // banner applies.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        banner().let {
            // no ads for pro users, so the rate banner takes their place
            assertEquals(View.VISIBLE, it.rateBannerView.visibility)
            assertEquals(View.GONE, it.adsBannerView.visibility)
            assertEquals(View.VISIBLE, it.notificationBannerView.visibility)
        }
    }

    @Test
    fun dismissingTheRateBannerHidesItForGood() {
        installedDaysAgo(8)
        val rate = banner().rateBannerView
        rate.findViewById<View>(R.id.btn1).performClick()
        assertEquals(View.GONE, rate.visibility)
        assertTrue(prefs.getBoolean("rated", false))
        // Dismissing also sends the rescheduled broadcast.
        assertEquals("com.renbetec.action_rescheduled", shadowOf(app).broadcastIntents.last().action)
        // A brand-new view stays hidden too, which shows that the rated flag persists.
        assertEquals(View.GONE, banner().rateBannerView.visibility)
    }

    @Test
    fun closingTheScreenEndsTheAdRetries() {
        installedDaysAgo(15)
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        // The banner is attached to a real activity so that the screen's lifecycle can end the
        // retries.
        val banner = BannerView(ContextThemeWrapper(screen.get(), androidx.appcompat.R.style.Theme_AppCompat_Light),
            Robolectric.buildAttributeSet().build())
        screen.get().setContentView(banner)
        var loads = 0
        // The loader is replaced by a counting subclass before refresh, so both the first attempt
        // and every retry are counted.
        banner.adsBannerView.apsLoader = object : DTBAdRequest() {
            override fun loadAd(callback: DTBAdCallback) { loads++; super.loadAd(callback) }
        }
        banner.refresh()
        // each failed load is tried again 10 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // After 11 s, the load at refresh plus one retry at 10 s gives 2.
        assertEquals(2, loads)
        screen.pause().stop().destroy()
        // Another minute would allow six more retries at 10 s apart if any were still scheduled;
        // the count staying at 2 shows none are.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(2, loads)
    }
}
