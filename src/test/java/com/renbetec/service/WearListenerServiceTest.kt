/*
 * Feeds a fake Wear message to WearListenerService to check that setting a reminder from the watch
 * needs pro. Without pro, the service opens GoProActivity; with pro, the message text is stored as
 * a reminder. Pro is granted as a purchase would grant it: IabHelper reports an owned item and
 * GoProDiscountActivity runs its inventory check. The After method clears the owned items again,
 * so later tests start without pro.
 */
package com.renbetec.service

import android.content.Intent
import app.reminder.core.billing.IabHelper
import com.google.android.gms.wearable.MessageEvent
import com.renbetec.room.ReminderDatabase
import com.renbetec.ux.settings.GoProActivity
import com.renbetec.ux.settings.GoProDiscountActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class WearListenerServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun storeForgetsPurchases() = IabHelper.setOwnedForTest()

    /**
     * Only what a message carries is filled in: the path the service handles and the reminder text
     * as UTF-8 bytes.
     */
    private fun message(text: String) = object : MessageEvent {
        override fun getRequestId() = 1
        override fun getPath() = "com.renbetec/set-reminder"
        override fun getData() = text.toByteArray(Charsets.UTF_8)
        override fun getSourceNodeId() = "watch"
    }

    /** The reminders stored, read off the main thread through the database the service writes to. */
    private fun descriptions(): List<String?> {
        var list = emptyList<String?>()
        // Room rejects queries on the main thread unless allowed, so the read runs on a worker
        // thread and join makes the list visible here.
        thread { list = ReminderDatabase.instance(app).reminderDao().activeReminders().map { it.description } }.join()
        return list
    }

    /** The wearable service delivers messages on its own thread, not the main one. */
    private fun deliver(text: String) {
        val service = Robolectric.setupService(WearListenerService::class.java)
        thread { service.onMessageReceived(message(text)) }.join()
    }

    @Test
    fun aWatchMessageOpensGoProWithoutProAndAddsTheReminderWithPro() {
        deliver("water the plants")
        val goPro = shadowOf(app).nextStartedActivity
        assertEquals(GoProActivity::class.java.name, goPro.component!!.className)
        assertEquals(8, goPro.getIntExtra("from", 0))
        // Nothing was stored while the user lacked pro.
        assertTrue("water the plants" !in descriptions())

        // the store reports the purchase; the offer screen's inventory check makes the user pro
        IabHelper.setOwnedForTest("go_pro")
        Robolectric.buildActivity(GoProDiscountActivity::class.java, Intent(app, GoProDiscountActivity::class.java)
            .putExtra("extra_sku", "go_pro").putExtra("extra_picture", "")).setup()
        deliver("water the plants")
        assertTrue("water the plants" in descriptions())
    }
}
