/*
 * Handles the today-list widget's lifecycle. Updates are handed to
 * ListWidgetService.refreshWidgets, which rebuilds every list widget. Deletion drops the
 * per-widget theme and alpha keys that refresh reads, so removed widgets leave no settings behind
 * in PREFS.
 */
package com.renbetec.ux.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

import app.core.DateTimeFormats

class ListWidget : AppWidgetProvider() {

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)

        val sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        if (!sharedPreferences.contains("install_date")) {
            val installTime = DateTimeFormats.TimeWrapper()
            sharedPreferences.edit().putString("install_date", installTime.formatIso()).apply()
        }

        for (appWidgetId in appWidgetIds) {
            sharedPreferences.edit()
                .remove("app_widget_${appWidgetId}_theme")
                .remove("app_widget_${appWidgetId}_alpha")
                .apply()
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The passed IDs are not used, because refreshWidgets looks up all ListWidget IDs itself.
        ListWidgetService.refreshWidgets(context)
    }

}
