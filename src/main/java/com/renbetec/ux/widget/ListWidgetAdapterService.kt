/*
 * Supplies the rows of the today-list widget through a RemoteViewsService factory. Each factory is
 * tied to one widget ID taken from its intent and picks that widget's theme and row layout when it
 * is built. It loads the reminders due on today's date in onCreate, and again on every
 * onDataSetChanged, which ListWidgetService triggers through notifyAppWidgetViewDataChanged.
 * getViewAt turns each cached reminder into a row showing the time, an AM/PM marker and the title.
 * It also attaches a fill-in intent that completes the click template set by ListWidgetService.
 */
package com.renbetec.ux.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.text.format.DateFormat
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import app.core.DateTimeFormats
import app.core.Defaults
import app.reminder.ui.BaseActivity

import com.renbetec.R
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

import java.util.Calendar

class ListWidgetAdapterService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ReminderListFactory(this, intent)
    }

    inner class ReminderListFactory(private val context: Context, private val intent: Intent): RemoteViewsFactory {

        /**
         * Read from EXTRA_APPWIDGET_ID, or INVALID_APPWIDGET_ID when missing. The theme and layout
         * below are fixed at construction from this ID.
         */
        private var appWidgetId: Int
        /**
         * Holds only today's reminders. loadActiveReminders refills it in place, and getCount and
         * getViewAt read from it.
         */
        private val reminders: MutableList<Reminder> = mutableListOf()
        private val prefs = Defaults.Preferences(context)
        private val theme: Defaults.WidgetTheme
        private val listLayout: Int

        init {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

            theme = prefs.getWidgetTheme(appWidgetId)
            listLayout = theme.listWidgetItemLayout
        }

        override fun onCreate() {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

            loadActiveReminders()
        }

        override fun onDestroy() {
        }

        override fun getCount(): Int {
            return reminders.size
        }

        override fun getViewAt(position: Int): RemoteViews? {
            val views = RemoteViews(context.packageName, listLayout)

            // A position beyond the cached list yields an empty row from the layout instead of an
            // index error.
            if (position < reminders.size) {
                val timeWrapper = DateTimeFormats.TimeWrapper(reminders[position].dateFire)
                views.setTextViewText(R.id.text1, timeWrapper.getShortTime(context, false))
                // Activated reminders are always orange. Other reminders follow the theme ordinal:
                // 0 gives dark text, 1 gives light text, and any other value keeps the layout's
                // own color.
                when (reminders[position].status) {
                    "ACTIVATED" -> {
                        views.setTextColor(
                            R.id.text1,
                            resources.getColor(R.color.primary_orange)
                        )
                    }
                    else -> {
                        when (theme.ordinal) {
                            0 -> {
                                views.setTextColor(
                                    R.id.text1,
                                    resources.getColor(R.color.text_primary_dark)
                                )
                            }
                            1 -> {
                                views.setTextColor(
                                    R.id.text1,
                                    resources.getColor(R.color.text_primary_light)
                                )
                            }
                            else -> {}
                        }
                    }
                }
                views.setTextViewText(R.id.text3, timeWrapper.getAmPm(context))
                // INVISIBLE rather than GONE keeps the AM/PM slot's space in 24-hour mode.
                views.setViewVisibility(R.id.text3, if (DateFormat.is24HourFormat(context)) View.INVISIBLE else View.VISIBLE)

                views.setTextViewText(R.id.text2, Reminder.getReminderTitle(context, reminders[position]))
                // Unlimited lines let a long title wrap fully instead of being cut.
                views.setInt(R.id.text2, "setMaxLines", Integer.MAX_VALUE)

                val id = reminders[position].id
                // Reminders without an ID get no click action. The fill-in data URI and JSON extra
                // are merged into the ReminderDetailsActivity template from ListWidgetService.
                if (id != null) {
                    // Item view template click intent
                    val fillIntent = Intent()
                    fillIntent.data = Reminder.Contract.uri(id.toString())
                    fillIntent.putExtra("extra_reminder", BaseActivity.toJson(reminders[position]))
                    views.setOnClickFillInIntent(R.id.root, fillIntent)
                }
            }

            return views
        }

        override fun getLoadingView(): RemoteViews? {
            // Loading view
            return null
        }

        override fun getViewTypeCount(): Int {
            // if we have multiple types of view
            return 1
        }

        override fun getItemId(position: Int): Long {
            // Item IDs are row positions, not reminder IDs, which matches hasStableIds returning
            // false below.
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun onDataSetChanged() {
            // load under this process's own identity, then restore the caller's
            val identityToken = Binder.clearCallingIdentity()
            try {
                loadActiveReminders()
            } finally {
                Binder.restoreCallingIdentity(identityToken)
            }
        }

        /**
         * Replaces the cache with the active reminders whose fire date falls on the device's
         * current local day, matched by year, month and day of month. Example: if today is the
         * 5th, a reminder at 23:59 on the 5th stays and one at 00:00 on the 6th is dropped.
         */
        fun loadActiveReminders() {
            val list = ReminderDatabase.instanceForMainThread(context).reminderDao().activeReminders()

            reminders.clear()

            for (reminder in list) {
                val timeWrapper = DateTimeFormats.TimeWrapper(reminder.dateFire)
                val today = Calendar.getInstance()
                if (timeWrapper.getYear() == today.get(Calendar.YEAR)
                    && timeWrapper.calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                    && timeWrapper.calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                    reminders.add(reminder)
                }
            }
        }

    }

}
