/*
 * Sets the tap on each placed add-reminder widget. Pro users open ReminderDetailsActivity, and
 * others open GoProActivity with from=9. It also saves an install date in PREFS when none exists,
 * and gives every widget ID the same RemoteViews wiring.
 */
package com.renbetec.ux.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import app.core.DateTimeFormats

import com.renbetec.R
import com.renbetec.ux.ReminderDetailsActivity
import com.renbetec.ux.settings.GoProActivity

class AddWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val intent = Intent(context, ReminderDetailsActivity::class.java)
        // With SINGLE_TOP and CLEAR_TOP, an existing ReminderDetailsActivity in the task is
        // brought to the top and the activities above it are cleared, instead of a new copy being
        // stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Time modulo 10000 gives a request code from 0 to 9999.
        val pendingIntent = PendingIntent.getActivity(context, (System.currentTimeMillis() % 10000).toInt(), intent, 0)

        val goProIntent = Intent(context, GoProActivity::class.java)
        goProIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        goProIntent.putExtra("from", 9)
        val goProPendingIntent = PendingIntent.getActivity(context, 0, goProIntent, 0)

        val sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        if (!sharedPreferences.contains("install_date")) {
            val installTime = DateTimeFormats.TimeWrapper()
            sharedPreferences.edit().putString("install_date", installTime.formatIso()).apply()
        }

        // The literal holds no 'pro', so the is_pro preference picks the target, and it defaults
        // to false.
        val isPro = "com.renbetec".contains("pro") || sharedPreferences.getBoolean(
            "is_pro", false)

        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.appwidget_add)
            views.setOnClickPendingIntent(R.id.image1, if (isPro) pendingIntent else goProPendingIntent)

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

}
