/*
 * Hashes the app signature string from the ViewModel with SHA-256. It passes the lowercase hex
 * digest, along with salt, pin and the ViewModel's timeHelper, to SignatureVerifier.shouldVerify.
 * A result of 1 posts false to hashResult, 2 posts true, and any other value posts nothing.
 */
package app.reminder.ui

import android.app.Application
import app.core.ConsumableEvent
import app.core.SignatureVerifier
import java.nio.charset.Charset
import java.security.MessageDigest

class HashCheckTask(private val owner: ReminderListViewModel, private val salt: String, private val pin: String) : Runnable {
    override fun run() {
        val context = owner.getApplication<Application>()
        val timeHelper = owner.timeHelper

        // compute the SHA-256 hex digest of the app signature.
        val base = owner.getAppSignature()
        val apkHash: String
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            val hash = digest.digest(base.toByteArray(Charset.forName("UTF-8")))
            val hexString = StringBuffer()
            for (b in hash) {
                val hex = Integer.toHexString(b.toInt() and 0xff)
                // Integer.toHexString drops leading zeros, so a byte such as 0x0a gives "a" and is
                // padded to "0a", keeping the digest at 64 characters.
                if (hex.length == 1) {
                    hexString.append('0')
                }
                hexString.append(hex)
            }
            apkHash = hexString.toString()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

        val checkResult = SignatureVerifier.shouldVerify(context, timeHelper, apkHash, salt, pin)
        if(checkResult == 1) {
            owner.hashResult.postValue(ConsumableEvent(false))
        } else if(checkResult == 2) {
            owner.hashResult.postValue(ConsumableEvent(true))
        }
    }
}
