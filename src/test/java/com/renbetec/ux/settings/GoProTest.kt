/*
 * Checks the upgrade flow against a store that has no billing, and against a store seeded with an
 * owned item. Each test reads the pro flag through Defaults.Preferences on the shared application.
 * Screens are built with Robolectric activity controllers, and the main looper is idled before
 * asserting on anything the screens posted.
 */
package com.renbetec.ux.settings

import android.content.Intent
import android.os.Looper
import android.widget.Button
import app.core.Defaults
import app.reminder.core.billing.IabHelper
import app.reminder.ui.StoreRedirectClickListener
import com.renbetec.R
import com.renbetec.service.QuickSettingsAddService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GoProTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test and calls setOwnedForTest with no items, so the purchase seeded in
     * aPurchaseTheStoreReportsMakesTheUserPro does not carry into other tests.
     */
    @After
    fun storeForgetsPurchases() = IabHelper.setOwnedForTest()

    /**
     * The discount screen reads its offer from these extras. The sku offered here is not the one
     * seeded as owned in aPurchaseTheStoreReportsMakesTheUserPro.
     */
    private fun discountOffer() = Intent(app, GoProDiscountActivity::class.java)
        .putExtra("extra_picture", "").putExtra("extra_title", "Pro").putExtra("extra_description", "All of it")
        .putExtra("extra_discount", "-50%").putExtra("extra_sku", "go_pro_discount_50")

    @Test
    fun goProAnswersUnpaidAndTheGatesStayShut() {
        val goPro = Robolectric.buildActivity(GoProActivity::class.java).setup().get()
        goPro.findViewById<Button>(R.id.btn1).performClick()
        assertFalse(Defaults.Preferences(app).isPro())

        val offer = Robolectric.buildActivity(GoProDiscountActivity::class.java, discountOffer()).setup().get()
        assertFalse(offer.isFinishing)
        offer.findViewById<android.view.View>(R.id.btn1).performClick()
        // Idling lets the posted billing answer finish the screen and show its toast before the
        // asserts run.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(offer.isFinishing)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Billing unavailable"))
        assertFalse(Defaults.Preferences(app).isPro())

        // the quick-settings tile still opens the upgrade screen
        Robolectric.setupService(QuickSettingsAddService::class.java).onClick()
        // nextStartedActivity takes the latest intent started from the application, and its "from"
        // extra is expected to be 11.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(GoProActivity::class.java.name, next.component!!.className)
        assertEquals(11, next.getIntExtra("from", 0))
    }

    @Test
    fun theStoreRedirectOpensTheStorePageOnlyWhenAskedTo() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The boolean decides whether the click starts a view intent. With false nothing is
        // started, so the next started activity is null.
        StoreRedirectClickListener(activity, true, null).onClick(android.app.Dialog(activity), 0)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        StoreRedirectClickListener(activity, false, null).onClick(android.app.Dialog(activity), 0)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aPurchaseTheStoreReportsMakesTheUserPro() {
        IabHelper.setOwnedForTest("go_pro_discount_25")
        val offer = Robolectric.buildActivity(GoProDiscountActivity::class.java, discountOffer()).setup().get()
        // Finishing is expected right after setup, with no click, because the store already
        // reports an owned item.
        assertTrue(offer.isFinishing)
        assertTrue(Defaults.Preferences(app).isPro())
    }
}
