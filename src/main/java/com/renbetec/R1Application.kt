package com.renbetec

import android.content.Intent
import android.content.IntentFilter
import androidx.multidex.MultiDexApplication
import app.core.CalendarJsonAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renbetec.receiver.ScreenUnlockReceiver
import java.util.Calendar
import java.util.GregorianCalendar

class R1Application : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The unlock broadcast reaches only receivers registered at run time, so the alarms are
        // re-armed on unlock through this one.
        registerReceiver(ScreenUnlockReceiver(), IntentFilter(Intent.ACTION_USER_PRESENT))
    }

    companion object {
        @JvmField
        var instance: R1Application? = null
        @JvmField
        val lock = Any()

        /**
         * Builds the Gson instance; the Calendar adapter is registered for both
         * Calendar and GregorianCalendar.
         */
        @JvmStatic
        fun createGson(): Gson {
            // Every call returns a new Gson; the lock only keeps two builds from running at once.
            synchronized(lock) {
                return GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .setPrettyPrinting()
                        .registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
                        .registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
                        .create()
            }
        }
    }
}
