/*
 * Replays phone-state broadcasts to check that a call which rings and goes idle unanswered makes
 * the app start AddRecallService, whose pass stores one call-back reminder. missedCall sends the
 * states in order and takes the service intent they caused. It then runs the service's
 * onHandleIntent by reflection on a separate thread, as an IntentService does, and joins before
 * the database is read. The ringing, offhook and idle sequence decides whether anything is
 * started.
 */
package com.renbetec.service

import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import com.renbetec.room.Reminder
import com.renbetec.ux.ScreenTestSupport
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AddRecallServiceTest {

    @Before
    fun setUp() = ScreenTestSupport.resetDatabase()

    private val app = RuntimeEnvironment.getApplication()

    private fun phoneState(state: String, number: String?) {
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
        // Idling delivers this broadcast to its receivers before the next state is sent, which
        // keeps the states in order.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A call that rang and was never answered; the recall service's pass then runs on its worker thread. */
    private fun missedCall(vararg ringing: String?) {
        shadowOf(Looper.getMainLooper()).idle()
        // Pending main-thread work is flushed and earlier service starts are cleared, so
        // nextStartedService can only be the start this call caused.
        shadowOf(app).clearStartedServices()
        ringing.forEach { phoneState(TelephonyManager.EXTRA_STATE_RINGING, it) }
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null)
        val intent = shadowOf(app).nextStartedService
        assertEquals(AddRecallService::class.java.name, intent.component!!.className)
        val service = Robolectric.buildService(AddRecallService::class.java, intent).create().get()
        val handle = AddRecallService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
        handle.isAccessible = true
        thread { handle.invoke(service, intent) }.join()
    }

    @Test
    fun missedCallAddsOneCallBackReminder_answeredCallAddsNone() {
        missedCall("5551234")
        // Missing the same number twice must still leave a single reminder, as single() below
        // requires.
        missedCall("5551234")

        val recall = ScreenTestSupport.all().single()
        assertEquals("Call 5551234", recall.description)
        assertEquals(Reminder.STATUS_NEW, recall.status)
        assertEquals("tel:5551234", recall.extraUri)
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, recall.extraAction)

        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).clearStartedServices()
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559876")
        // Going offhook between ringing and idle means the call was answered, so reaching idle
        // starts no service.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null)
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null)
        assertEquals(null, shadowOf(app).nextStartedService)
    }

    @Test
    fun repeatedRingingBroadcastWithoutTheNumberStillRecallsTheCaller() {
        // The system sends ringing twice, the second copy without the number.
        missedCall("5551234", null)

        // The number from the first ringing broadcast is kept even though the repeat carried none.
        assertEquals("Call 5551234", ScreenTestSupport.all().single().description)
    }
}
