/*
 * Runs SignatureCheckTask.verify against a local SignatureServer that refuses the check. It then
 * asserts the task's result, the single refusal the server counted, and that no "v" preference was
 * written. The server starts with the test instance and is stopped after each test.
 */
package app.core

import android.content.pm.Signature
import app.signature.SignatureCheckTask
import example.vendor.api.SignatureServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignatureVerifierTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = SignatureServer.start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun signatureCheckAsksTheServer_whichRefuses_soTheAppStaysUnverified() {
        // Gives the app package a signature through the Robolectric package manager shadow, so the
        // task has one to send.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a1b2c3d"))
        val prefs = Defaults.Preferences(app)
        // Points the task at the local server instead of its configured address.
        prefs.prefs.edit().putString("signature_server", server.url).commit()

        val time = System.currentTimeMillis().toString()
        val result = SignatureCheckTask(app, null).verify("0123456789abcdef0123456789abcdef", time)

        // A refusal returns 1.
        assertEquals(1, result)
        assertEquals(1, server.refused.get())
        assertFalse(prefs.prefs.contains("v"))
    }
}
