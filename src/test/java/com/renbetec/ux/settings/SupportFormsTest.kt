/*
 * Submits the contact form and the translation form to a SupportServer that is started before each
 * test and stopped after it. The server's url is stored under support_server in "PREFS" before any
 * screen is built. Each form is filled through its data binding, taken from the tag that data
 * binding sets on the first child of the content root. After each click, an empty task is
 * submitted to the view model's executor and awaited, then the main looper is idled so results
 * posted back can finish the screen. Each test first checks that a form with a blank required
 * field sends nothing, then that a full form sends one request with the typed fields.
 */
package com.renbetec.ux.settings

import android.app.Activity
import android.content.Context
import android.os.Looper
import app.databinding.layout.HelpUsTranslateBindingBase
import app.databinding.layout.ContactUsBindingBase
import app.settings.LocalizationViewModel
import app.settings.SupportTicketViewModel
import example.support.api.SupportServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.renbetec.R

@RunWith(RobolectricTestRunner::class)
class SupportFormsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is set in startServer before every test and read by stopServer after it.
     */
    private lateinit var server: SupportServer

    @Before
    fun startServer() {
        server = SupportServer.start()
        // commit writes synchronously, so the url is in place before any screen reads it.
        app.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().putString("support_server", server.url).commit()
    }

    @After
    fun stopServer() = server.stop()

    /** The binding that DataBindingUtil.setContentView tied to the screen's root view. */
    private fun binding(activity: Activity): Any =
        activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
            .getTag(androidx.databinding.library.R.id.dataBinding)

    @Test
    fun aSupportTicketReachesTheServerWithTheFieldsTypedAndAnEmptyFieldIsRefused() {
        val activity = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        val binding = binding(activity) as ContactUsBindingBase
        binding.nameEditText.setText("Ann")
        binding.emailEditText.setText("ann@example.org")
        binding.sendButton.performClick()
        // the message is empty: nothing is sent and the form stays
        activity.getViewModel(SupportTicketViewModel::class.java).executor.submit {}.get()
        assertTrue(server.received.isEmpty())
        assertFalse(activity.isFinishing)

        binding.messageEditText.setText("The alarm rings late")
        binding.sendButton.performClick()
        activity.getViewModel(SupportTicketViewModel::class.java).executor.submit {}.get()
        // The looper is idled after the executor wait so that the result posted back can finish
        // the activity and set its result.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, server.received.size)
        val ticket = server.received[0]
        // Each form posts to its own path on the server, with the typed values as named fields.
        assertEquals("/v1/tickets", ticket.path)
        assertEquals("Ann", ticket.fields["name"])
        assertEquals("ann@example.org", ticket.fields["email"])
        assertEquals("The alarm rings late", ticket.fields["message"])
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aTranslationOfferReachesTheServerAndAnEmptyNameIsRefused() {
        val activity = Robolectric.buildActivity(HelpUsTranslateActivity::class.java).setup().get()
        val binding = binding(activity) as HelpUsTranslateBindingBase
        binding.emailEditText.setText("jo@example.org")
        binding.submitButton.performClick()
        activity.getViewModel(LocalizationViewModel::class.java).executor.submit {}.get()
        assertTrue(server.received.isEmpty())

        binding.nameEditText.setText("Jo")
        // Spinner position 1 must be sent as element 1 of prefs_language_values, so the spinner's
        // entries must follow that array's order.
        binding.languageSpinner.setSelection(1)
        binding.submitButton.performClick()
        activity.getViewModel(LocalizationViewModel::class.java).executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        // single fails if no request or more than one arrived, which also confirms that the
        // earlier attempt with an empty name sent nothing.
        val offer = server.received.single()
        assertEquals("/v1/localizations", offer.path)
        val language = activity.resources.getStringArray(R.array.prefs_language_values)[1]
        assertEquals("Jo", offer.fields["name"])
        assertEquals("jo@example.org", offer.fields["email"])
        // the language offered goes under "lang"
        assertEquals(language, offer.fields["lang"])
        assertTrue(activity.isFinishing)
    }
}
