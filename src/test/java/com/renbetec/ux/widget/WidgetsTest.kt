/*
 * Checks the home-screen widgets and the voice entry screen under Robolectric. It covers the list
 * widget's view factory reading reminders from the database, the click targets of placed widgets,
 * the values the configure screen stores, and the hand-off from speech recognition to the details
 * screen. Widgets are placed through the AppWidgetManager shadow, and a tap is a click on the view
 * inflated for the widget, with the started intent read from the application shadow. Pro status is
 * switched on by writing is_pro into "PREFS", which turns the upgrade prompts into the details
 * screen.
 */
package com.renbetec.ux.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import android.widget.RemoteViewsService
import android.widget.TextView
import com.renbetec.R
import com.renbetec.R1Application
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import com.renbetec.ux.ReminderDetailsActivity
import com.renbetec.ux.settings.GoProActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so every use wraps the current AppWidgetManager in a new shadow.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * Sets only description, status and fire time on a fresh Reminder.
     */
    private fun reminder(description: String, status: String, daysAhead: Int) = Reminder().also {
        it.description = description
        it.status = status
        // The fire time is 23:59 on the day daysAhead away. Seconds and milliseconds keep the
        // values they had when the Calendar was created.
        it.dateFire = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, daysAhead)
            set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59)
        }
    }

    /** Taps the view of a placed widget and returns the screen it started. */
    private fun tap(widgetId: Int, viewId: Int): Intent {
        // getViewFor returns the view inflated from the widget's RemoteViews, so its pending click
        // intents run on performClick.
        widgets.getViewFor(widgetId).findViewById<android.view.View>(viewId).performClick()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun theListWidgetsFactoryListsTodaysActiveReminders() {
        val db = ReminderDatabase.instanceForMainThread(app)
        // The tables are emptied first so that only the three rows saved below can be counted.
        db.clearAllTables()
        db.setReminder(app, reminder("today", Reminder.STATUS_NEW, 0), false)
        db.setReminder(app, reminder("done", "COMPLETED", 0), false)
        db.setReminder(app, reminder("tomorrow", Reminder.STATUS_NEW, 1), false)

        val service = Robolectric.setupService(ListWidgetAdapterService::class.java)
        // The widget id travels in the intent the factory is created from.
        val factory = service.onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1))
        factory.onCreate()
        // Of today's NEW reminder, today's COMPLETED reminder and tomorrow's NEW reminder, only
        // the first may be listed.
        assertEquals(1, factory.count)
        // apply inflates the RemoteViews row into a real view so that its text can be read.
        val row = factory.getViewAt(0)!!.apply(app, null)
        assertEquals("today", row.findViewById<TextView>(R.id.text2).text.toString())
    }

    @Test
    fun plusAndAddWidgetStartTheDetailsScreenOrGoProWithoutPro() {
        val add = widgets.createWidget(AddWidget::class.java, R.layout.appwidget_add)
        val goPro = tap(add, R.id.image1)
        assertEquals(GoProActivity::class.java.name, goPro.component!!.className)
        // Without pro, the add widget's image leads to the upgrade screen with "from" set to 9.
        assertEquals(9, goPro.getIntExtra("from", 0))

        val list = widgets.createWidget(ListWidget::class.java, R.layout.appwidget_list_light)
        assertEquals(ReminderDetailsActivity::class.java.name, tap(list, R.id.image1).component!!.className)
        // On the list widget the plus image opens the details screen even without pro, while text2
        // leads to the upgrade screen.
        assertEquals(GoProActivity::class.java.name, tap(list, R.id.text2).component!!.className)

        // commit writes synchronously, so an add widget created afterwards already opens the
        // details screen.
        app.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().putBoolean("is_pro", true).commit()
        val proAdd = widgets.createWidget(AddWidget::class.java, R.layout.appwidget_add)
        assertEquals(ReminderDetailsActivity::class.java.name, tap(proAdd, R.id.image1).component!!.className)
    }

    @Test
    fun theConfigureScreenStoresTheListWidgetsThemeAndBackground() {
        val configure = Robolectric.buildActivity(WidgetConfigureActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get()
        // radioBtn1 must store DARK, and the seek bar's value is stored as the widget's alpha.
        configure.findViewById<android.widget.RadioButton>(R.id.radioBtn1).isChecked = true
        configure.findViewById<android.widget.SeekBar>(R.id.seek1).progress = 100
        // Clicking the done item must store both values under keys carrying widget id 7.
        shadowOf(configure).clickMenuItem(R.id.menu_widgetconf_done)

        val prefs = app.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        assertEquals("DARK", prefs.getString("app_widget_7_theme", null))
        assertEquals(100, prefs.getInt("app_widget_7_alpha", 0))
        // The configure screen must start ListWidgetService, finish, and return RESULT_OK with the
        // same widget id.
        assertEquals(ListWidgetService::class.java.name, shadowOf(configure).nextStartedService.component!!.className)
        assertTrue(configure.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        assertEquals(7, shadowOf(configure).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }

    @Test
    fun micActivityOpensTheDetailsScreenWithTheRecognisedText() {
        val mic = Robolectric.buildActivity(MicActivity::class.java).setup().get()
        // Setup alone must ask for speech recognition with a result.
        val ask = shadowOf(mic).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.intent.action)
        // receiveResult hands the recognised text to the activity's result handling, as if
        // recognition had returned it.
        shadowOf(mic).receiveResult(ask.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("buy milk")))
        val details = shadowOf(mic).nextStartedActivity
        assertEquals(ReminderDetailsActivity::class.java.name, details.component!!.className)
        // The details screen gets the reminder as JSON under extra_reminder, read back with the
        // app's own Gson.
        val reminder = R1Application.createGson().fromJson(details.getStringExtra("extra_reminder"), Reminder::class.java)
        // The recognised "buy milk" must arrive with its first letter capitalised.
        assertEquals("Buy milk", reminder.description)
        assertTrue(mic.isFinishing)
    }
}
