/*
 * Computes a SHA-256 hex digest of the app's first signing certificate in the constructor, then,
 * when run as an AsyncTask with two strings, checks them off the main thread through
 * SignatureVerifier and reports a Boolean to a callback. Context and callback are held weakly, so
 * a finished task does nothing once the callback is gone or the task is cancelled. If the package
 * lookup fails the hash stays null and every check returns 2.
 */
package app.signature

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.AsyncTask
import app.core.Defaults
import app.core.SignatureVerifier
import java.lang.ref.WeakReference
import java.security.MessageDigest

class SignatureCheckTask(context: Context, callback: Callback?) : AsyncTask<Any?, Any?, Any?>() {

    private val signatureHelper: Defaults.Preferences
    private val contextRef: WeakReference<Context>
    private val callbackRef: WeakReference<Callback>? = callback?.let { WeakReference(it) }
    private var signatureHash: String? = null

    fun verify(buildGuardian: String, signature: String): Int {
        // 2 is reported when there is no context or no signature hash to check with
        val context = contextRef.get()
                ?: return 2

        signatureHash?.run {
            return SignatureVerifier.shouldVerify(context, signatureHelper, this, buildGuardian, signature)
        }

        return 2
    }

    override fun doInBackground(vararg objects: Any?): Any {
        @Suppress("UNCHECKED_CAST")
        objects as Array<String>
        // Expects exactly two strings, the build guardian and then the signature; fewer arguments
        // fail on indexing.
        return verify(objects[0], objects[1])
    }

    override fun onPostExecute(result: Any?) {
        val status = result as Int
        val callback = callbackRef?.get()?.takeIf { !isCancelled } ?: return
        // Status 1 reports false and 2 reports true; any other status leaves the callback
        // uncalled.
        when (status) {
            1 -> {
                callback.onResult(false)
            }
            2 -> {
                callback.onResult(true)
            }
        }
    }

    interface Callback {
        fun onResult(available: Boolean)
    }

    init {
        signatureHelper = Defaults.Preferences(context)
        contextRef = WeakReference(context)
        try {
            val perms: Array<Signature>
            perms = context.packageManager.getPackageInfo(context.packageName,
                    PackageManager.GET_SIGNATURES).signatures
            val sig = perms[0]
            val signature = sig.toCharsString()
            try {
                val md = MessageDigest.getInstance("SHA-256")
                    val digest = md.digest(signature.toByteArray(charset("UTF-8")))
                    val hexString = StringBuffer()
                    for (aMessageDigest in digest) {
                        // Masking with 0xFF turns the signed byte into 0..255, and the loop pads
                        // single digits, so byte 10 becomes 0a and every byte yields two hex
                        // characters.
                        var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                        while (h.length < 2) {
                            h = "0$h"
                        }
                        hexString.append(h)
                    }
                    signatureHash = hexString.toString()

            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        } catch (ignore2: PackageManager.NameNotFoundException) {
        }
    }
}
