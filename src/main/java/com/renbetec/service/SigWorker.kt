/*
 * Background job that reads the app's first signing certificate, hashes it and hands the result to
 * SignatureCheckTask. doWork joins the current time, the SHA-256 hex of the certificate and the
 * time again, takes the MD5 hex of that string and calls verify with the hash and the time.
 * Missing package info, an empty certificate string or an unavailable MD5 digest make the job
 * fail.
 */
package com.renbetec.service

import android.content.Context
import android.content.pm.PackageManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.signature.SignatureCheckTask
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class SigWorker (context: Context, params: WorkerParameters) :

    Worker(context, params) {

    override fun doWork(): Result {

        try {
            val info1 = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, PackageManager.GET_SIGNATURES)
            val time = System.currentTimeMillis()
            val sig1 = info1.signatures[0].toCharsString()
            if (sig1.isNullOrEmpty()) return Result.failure()
            // For a time of 1000 the string is "1000", then 64 hex characters, then "1000".
            val sig = time.toString() + beforeHash("SHA-256", sig1) + time
            val hash = md5Hash(sig) ?: return Result.failure()
            // A check result of 2 asks for another attempt, anything else counts as success
            val certSig = SignatureCheckTask(applicationContext, null).verify(hash, time.toString())
            return if (certSig != 2) Result.success() else Result.retry()
        } catch (e : PackageManager.NameNotFoundException) {
            return Result.failure()
        }
    }

    private fun beforeHash(type: String, sig: String): String {
        var result: String
        try {
            val instance = MessageDigest.getInstance(type)
            val digest = instance.digest(sig.toByteArray(charset("UTF-8")))
            val sb = StringBuffer()
            var i = 0
            val length = digest.size
            while (true) {
                if (i >= length) {
                    break
                } else {
                    // Masking with 255 maps a negative byte into 0..255, and a single hex digit
                    // gets a leading zero: byte 0x0A gives "0a", byte -1 gives "ff".
                    var h = Integer.toHexString(digest[i].toInt() and 255)
                    if (h.length == 1) sb.append('0')
                    sb.append(h)
                    ++i
                    continue
                }
            }
            result = sb.toString()
        } catch (e: Exception) {
            // Any digest error is rethrown unchecked, so it propagates out of doWork instead of
            // becoming Result.failure().
            throw RuntimeException(e)
        }
        return result
    }

    private fun md5Hash(md5: String): String? {
        try {
            val digest = MessageDigest.getInstance("MD5").digest(md5.toByteArray(charset("UTF-8")))
            val sb = StringBuffer()
            for (b in digest) {
                // Or-ing in 0x100 forces three hex digits and the substring keeps the last two:
                // 0x05 becomes "105", then "05"; byte -1 becomes "1ff", then "ff".
                sb.append(Integer.toHexString(b.toInt() and 0xFF or 0x100).substring(1, 3))
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            return null
        } catch (e: UnsupportedEncodingException) {
            return null
        }
    }

}
