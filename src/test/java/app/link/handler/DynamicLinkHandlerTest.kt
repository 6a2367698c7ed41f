/*
 * Drives the reminder-sharing path under Robolectric. A short-link request goes through ApiClient
 * and DynamicLinkHandler to a local ShortLinkServer. The link's redirect target is then resolved
 * to ReminderReceiveActivity, and that screen saves the reminder. A second test destroys the
 * receiving screen while the view model's executor is blocked, and a third feeds an error body
 * straight to parse. JUnit builds a new instance, and so a new server, for each test; setUp
 * empties the database and points the short_link_server preference at that server, and tearDown
 * stops it.
 */
package app.link.handler

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.core.DateTimeFormats.TimeWrapper
import app.handler.ApiClient
import app.handler.DynamicLinks
import app.reminder.ReminderViewModel
import com.renbetec.R
import com.renbetec.io.HandlerException
import com.renbetec.ux.ScreenTestSupport
import com.renbetec.ux.widget.ReminderReceiveActivity
import example.shortlink.api.ShortLinkServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DynamicLinkHandlerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = ShortLinkServer.start()

    @Before
    fun setUp() {
        ScreenTestSupport.resetDatabase()
        app.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().putString("short_link_server", server.url).commit()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun sentReminderLinkIsShortened_andTheReceivedLinkSavesItsReminder() {
        // The description holds an ampersand and a plus sign, which must survive encoding into the
        // long link and decoding on the receiving side; the later check on the saved description
        // proves they did.
        val bundle = ApiClient(app).execute(DynamicLinks.createShortLink(app, "Bring cake & candles, call +44 20 7946 0018", "2030-01-02T10:30:00"), DynamicLinkHandler())
        // The shortened link comes back in the result bundle under EXTRA_RETURN_RESULT, and the !!
        // fails the test if it is missing.
        val shortLink = bundle.getString(Intent.EXTRA_RETURN_RESULT)!!
        assertTrue(shortLink, shortLink.startsWith(server.url + "/"))

        // Opening the short link leads to the reminder's deep link, which the app's receiving screen handles.
        val connection = URL(shortLink).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header holds the deep link itself rather
        // than the page it points to.
        connection.instanceFollowRedirects = false
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")))
        connection.disconnect()
        // Confirms that the manifest routes this deep link to ReminderReceiveActivity, not only
        // that the activity can parse it.
        assertEquals(ReminderReceiveActivity::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)

        val activity = Robolectric.buildActivity(ReminderReceiveActivity::class.java, view).setup().get()
        // Waiting on an empty task submitted to the view model's executor lets work queued ahead
        // of it finish; idling the main looper then delivers what was posted back, such as the
        // toast.
        activity.model.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.reminder_added), ShadowToast.getTextOfLatestToast())
        val saved = ScreenTestSupport.all().single()
        assertEquals("Bring cake & candles, call +44 20 7946 0018", saved.description)
        assertEquals("2030-01-02T10:30:00", TimeWrapper(saved.dateFire).formatIso())
        // The receiving screen finishes itself once the reminder is added.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aReceivedReminderIsStoredEvenWhenItsScreenClosesBeforeTheSave() {
        // The link is built by hand with tx and tm query parameters, so only the receiving side is
        // exercised.
        val link = Uri.parse("https://example.com/r?tx=Buy%20milk&tm=2030-01-02T10:30:00")
        val controller = Robolectric.buildActivity(ReminderReceiveActivity::class.java, Intent(app, ReminderReceiveActivity::class.java).setData(link))
        // The view model is fetched through the not-yet-created activity's store, so the activity
        // gets this same instance and the test can block its executor before the save is queued.
        val model = ViewModelProvider(controller.get(), ViewModelProvider.AndroidViewModelFactory(app)).get(ReminderViewModel::class.java)
        val gate = CountDownLatch(1)
        // This first task parks the executor on the latch, so the save queued during setup waits
        // behind it.
        model.executor.execute { gate.await() }
        // The screen goes through its whole lifecycle and is destroyed while the save is still
        // queued.
        controller.setup().destroy()
        gate.countDown()
        // awaitTermination returns once the executor is shut down and drained, or after ten
        // seconds at most; either way, the released save has had time to run.
        model.executor.awaitTermination(10, TimeUnit.SECONDS)
        assertEquals(listOf("Buy milk"), ScreenTestSupport.all().map { it.description })
    }

    @Test
    fun serverErrorBecomesAHandlerExceptionWithItsMessage() {
        val error = try {
            // The body imitates an error response; if parse returns instead of throwing, the null
            // branch makes the !! below fail the test.
            DynamicLinkHandler().parse("{\"error\":{\"code\":400,\"message\":\"longDynamicLink is missing\"}}")
            null
        } catch (e: HandlerException) {
            e
        }
        assertEquals("longDynamicLink is missing", error!!.message)
    }
}
