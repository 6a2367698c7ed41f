/*
 * Redraws every today-list widget, either directly through refreshWidgets or as an IntentService
 * job. For each widget ID it reads that widget's theme and alpha from PREFS. It then inflates
 * either the pro list layout, with a remote adapter from ListWidgetAdapterService, or the go-pro
 * layout, and wires the header taps before pushing the views. After the loop, one
 * notifyAppWidgetViewDataChanged call makes each adapter factory reload its rows.
 */
package com.renbetec.ux.widget

import android.app.IntentService
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews

import app.core.DateTimeFormats
import app.core.Defaults

import com.renbetec.R
import com.renbetec.ux.MainActivity
import com.renbetec.ux.ReminderDetailsActivity
import com.renbetec.ux.settings.GoProActivity

class ListWidgetService : IntentService(ListWidgetService::class.java.simpleName) {

    companion object {

        val TAG = ListWidgetService::class.java.simpleName

        fun refreshWidgets(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, ListWidget::class.java))

            for (appWidgetId in appWidgetIds) {
                val intent = Intent(context, ReminderDetailsActivity::class.java)
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                // FLAG_CANCEL_CURRENT, used with a request code of time modulo 10000 (0 to 9999),
                // cancels any matching earlier intent and issues a fresh one.
                val pendingIntent = PendingIntent.getActivity(context, (System.currentTimeMillis() % 10000).toInt(), intent,
                    PendingIntent.FLAG_CANCEL_CURRENT)

                val mainIntent = Intent(context, MainActivity::class.java)
                mainIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                val mainPendingIntent = PendingIntent.getActivity(context, 0, mainIntent, 0)

                val sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
                if (!sharedPreferences.contains("install_date")) {
                    val installTime = DateTimeFormats.TimeWrapper()
                    sharedPreferences.edit().putString("install_date", installTime.formatIso()).apply()
                }

                // The stored string must be a WidgetTheme constant name, because valueOf throws
                // otherwise. With no key, the default theme's name is used, so the !! never sees
                // null.
                val theme = Defaults.WidgetTheme.valueOf(sharedPreferences.getString(
                    "app_widget_${appWidgetId}_theme", Defaults.DEFAULT_WIDGET_THEME.name)!!)

                val isPro = "com.renbetec".contains("pro") || sharedPreferences.getBoolean(
                    "is_pro", false)
                val views = RemoteViews(context.packageName, if (isPro) theme.listWidgetLayout else theme.listWidgetLayoutGoPro)
                if (isPro) {
                    val adapterIntent = Intent(context, ListWidgetAdapterService::class.java)
                    // The ID travels to ListWidgetAdapterService, whose factory reads the theme
                    // and reminders for that widget.
                    adapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    // When intents are compared, the extras are ignored, so we need to embed the extras
                    // into the data so that the extras will not be ignored.
                    adapterIntent.data = Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME))

                    views.setRemoteAdapter(R.id.list1, adapterIntent)

                    // Here we setup a pending intent template. Individual items of a collection
                    // cannot setup their own pending intents, instead, the collection as a whole can
                    // setup a pending intent template, and the individual items can set a fillInIntent
                    // to create unique behavior on an item to item basis.
                    val clickIntent = Intent(context, ReminderDetailsActivity::class.java)

                    // Request code 0 with FLAG_UPDATE_CURRENT means all list widgets share one
                    // template, refreshed on each pass. Each row adds its own data and extras as
                    // fill-ins.
                    val clickPendingIntentTemplate = PendingIntent.getActivity(context, 0, clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT)
                    views.setPendingIntentTemplate(R.id.list1, clickPendingIntentTemplate)
                } else {
                    val goProIntent = Intent(context, GoProActivity::class.java)
                    goProIntent.putExtra("from", 9)
                    views.setOnClickPendingIntent(R.id.text2, PendingIntent.getActivity(context, 0, goProIntent, 0))
                }

                views.setTextViewText(R.id.text1, context.getString(R.string.today))

                // In the header, image1 opens ReminderDetailsActivity in a new task, and the title
                // opens MainActivity.
                views.setOnClickPendingIntent(R.id.image1, pendingIntent)
                views.setOnClickPendingIntent(R.id.text1, mainPendingIntent)

                // The default of 255, used when nothing is stored, is fully opaque; 0 would be
                // fully transparent.
                views.setInt(R.id.image3, "setAlpha", sharedPreferences
                    .getInt("app_widget_${appWidgetId}_alpha", 255))

                appWidgetManager.updateAppWidget(appWidgetId, views)
            }

            // Makes each list widget's adapter rerun onDataSetChanged, so its rows match the new
            // data.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.list1)
        }

    }

    override fun onCreate() {
        super.onCreate()

        val sharedPreferences = getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        if (!sharedPreferences.contains("install_date")) {
            val installTime = DateTimeFormats.TimeWrapper()
            sharedPreferences.edit().putString("install_date", installTime.formatIso()).apply()
        }
    }

    /**
     * The intent's content is not read; any start request redraws all widgets.
     */
    override fun onHandleIntent(intent: Intent?) {
        refreshWidgets(this)
    }

}
