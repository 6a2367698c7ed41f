/*
 * A single Robolectric test for the signature check that MainActivity starts on launch. The
 * package gets a fixed signature, and the "signature_server" preference points at a local
 * SignatureServer that refuses the check. The test expects the server to see exactly one refused
 * request, the model's hashResult to carry false, no "v" preference to be written and no
 * "SigWorker" unique work to be enqueued.
 */
package com.renbetec.ux

import android.content.pm.Signature
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import app.core.Defaults
import example.vendor.api.SignatureServer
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

@RunWith(RobolectricTestRunner::class)
class MainActivitySignatureTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance for each test, so each test gets its own server, and tearDown
     * stops it.
     */
    private val server = SignatureServer.start()

    @Before
    fun setUp() {
        ScreenTestSupport.resetDatabase()
        // Robolectric creates no manifest providers by itself; this one starts WorkManager as the device does
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.renbetec.androidx-startup")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun startingTheAppChecksTheSignature_theServerRefuses_andNothingIsVerified() {
        // Gives the package a signature so the check has something to send.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a1b2c3d"))
        val prefs = Defaults.Preferences(app).prefs
        prefs.edit().putString("signature_server", server.url).commit()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenTestSupport.settle(activity.model.executor)

        assertEquals(1, server.refused.get())
        // content is the value inside the model's hashResult, which is false after the refusal.
        assertEquals(false, activity.model.hashResult.value!!.content)
        assertFalse(prefs.contains("v"))
        // the weekly re-check is scheduled only after a passed check
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("SigWorker").get().isEmpty())
    }
}
