/*
 * shouldVerify uses the stored flags "v" and "vt" and the connection state to decide whether to
 * call verifySignature. verifySignature posts sig and timestamp to a configurable server and
 * passes the parsed reply to validateResponse. validateResponse checks an MD5 hash and, when it
 * matches, records the verified flag and the current time. Results are 0 for success or no check
 * needed, 1 for a rejected reply, and 2 for offline without a recent check.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.core.Defaults.Preferences
import app.handler.ApiClient
import app.link.handler.ReminderHandler
import com.renbetec.R1Application
import com.renbetec.io.HandlerException
import com.renbetec.io.model.ReminderResponse
import com.renbetec.service.SigWorker
import rest.client.ApiRequest
import rest.client.RequestParams
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

object SignatureVerifier {

    fun verifySignature(context: Context, preferences: Preferences, id: String, sig: String, timestamp: String): Int {
        val sigRequest = ApiClient(context)
        val params = RequestParams()
        params.fields.put("sig", sig)
        params.fields.put("timestamp", timestamp)
        // The signature server is a setting ("signature_server"), by default the vendor's host.
        val server = preferences.sharedPreferences.getString("signature_server", "https://api.vendor.example")
        val request = ApiRequest("$server/v1/sig", params, "application/json", null)
        return try {
            val response = sigRequest.execute(request, ReminderHandler())
            // The reply comes back under this extra key as a JSON string, which Gson maps to a
            // ReminderResponse.
            val sigResp = R1Application.createGson().fromJson(response.getString("android.intent.extra.RETURN_RESULT"), ReminderResponse::class.java)
            val result = validateResponse(id, preferences, sigResp)
            if (result == 0) {
                // The periodic worker is enqueued only after a validated reply.
                scheduleSignatureWork(context)
            }
            result
        } catch (e: HandlerException) {
            // A null message or "206" gives 1, and any other HandlerException message gives 0.
            if (e.message == null || e.message == "206") 1 else 0
        }
    }

    fun scheduleSignatureWork(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // The work repeats every 604800 seconds (7 days), and retries back off exponentially from
        // 259200 seconds (3 days). Because REPLACE is used under the SigWorker class name, each
        // call replaces the schedule that is already enqueued.
        val sigWorkBuilder = PeriodicWorkRequest.Builder(SigWorker::class.java, 604800, TimeUnit.SECONDS)
        sigWorkBuilder
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 259200, TimeUnit.SECONDS)
        val workRequest = sigWorkBuilder.build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(SigWorker::class.java.simpleName, ExistingPeriodicWorkPolicy.REPLACE, workRequest)
    }

    fun shouldVerify(context: Context, prefsWrapper: Preferences, s: String, sig: String, timestamp: String): Int {
        // Connect to the ConnectivityManager
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Is there an active Network connection?
        val isConnected : Boolean = ((cm.activeNetworkInfo != null) && cm.activeNetworkInfo!!.isConnected)

        // With "v" unset, "vt" defaults to 0. If "v" is false and there is no connection, control
        // falls through to return 2. Example with vt = T: offline at T+10 days gives 0, and
        // offline at T+30 days gives 2.
        if(!prefsWrapper.sharedPreferences.getBoolean("v", false)) {
            // Not verified yet, verify now if connected
            if(isConnected) {
                return verifySignature(context, prefsWrapper, s, sig, timestamp)
            }
        } else if(System.currentTimeMillis() <= prefsWrapper.sharedPreferences.getLong("vt", 0) + 604800000) {
            // Verified in last 7 days, return
            return 0
        } else if(isConnected) {
            // More than 7 days since the last verification
            // Do it now since we have a connection
            return verifySignature(context, prefsWrapper, s, sig, timestamp)
        } else if(System.currentTimeMillis() < prefsWrapper.sharedPreferences.getLong("vt", 0) + 2419200000) {
            // Offline, more than 7 and less than 28 days since the last verification
            return 0
        }
        // Offline and no recent verification
        return 2
    }


    fun validateResponse(id: String, preferences: Preferences, response: ReminderResponse): Int {
        val verified = response.verified
        val timestamp = response.timestamp
        val hash = response.hash
        // A reply missing any of the three fields is rejected with 1 before any hashing.
        if(verified == null || timestamp == null || hash == null) {
            return 1
        }

        // MD5 of id + timestamp + id as lowercase hex
        val text = "$id$timestamp$id"
        var generatedHash: String? = null
        try {
            val digest = MessageDigest.getInstance("MD5")
            val bytes = text.toByteArray(Charset.forName("UTF-8"))
            val array = digest.digest(bytes)
            val buffer = StringBuffer()
            for (value in array) {
                // OR-ing 0x100 forces three hex digits, so the leading zero survives. For example,
                // byte 0x0A gives "10a", and substring(1, 3) gives "0a".
                buffer.append(Integer.toHexString(value.toInt() and 0xFF or 0x100).substring(1, 3))
            }
            generatedHash = buffer.toString()
        } catch (e: NoSuchAlgorithmException) {
            // generatedHash stays null, so the response is rejected
        } catch (e: UnsupportedEncodingException) {
            // generatedHash stays null, so the response is rejected
        }
        // If hashing failed, generatedHash is null and never equals the non-null hash, so 1 is
        // returned.
        if (hash == generatedHash) {
            // The server's verified value is stored as is, even when it is false. A return of 0
            // therefore means the hash matched, not that verified was true.
            preferences.sharedPreferences.edit().putBoolean("v", verified).apply()
            preferences.sharedPreferences.edit().putLong("vt", System.currentTimeMillis()).apply()
            return 0
        }
        return 1
    }

}
