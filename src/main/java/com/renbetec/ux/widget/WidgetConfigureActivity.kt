/*
 * Hosts WidgetConfigFragment for one app widget and passes it the widget ID from the launch
 * intent. It applies the saved theme, orientation and locale before the window is built. It also
 * sets up a toolbar with an up arrow and routes that arrow through the back dispatcher.
 */
package com.renbetec.ux.widget

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import app.core.AnalyticsSetup
import app.core.Defaults
import app.reminder.ui.BaseActivity
import app.reminder.WidgetConfigFragment

import com.renbetec.R

class WidgetConfigureActivity : BaseActivity() {

    /** Widget ID associated with this activity. */
    var appWidgetId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        val preferencesManager = Defaults.Preferences(this)
        setTheme(preferencesManager.getAppTheme().noTitleBarTheme)
        preferencesManager.applyOrientation(this)
        preferencesManager.applyLocale(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_widget_configure)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Falls back to INVALID_APPWIDGET_ID when the intent or its extras are missing.
        appWidgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            ?: AppWidgetManager.INVALID_APPWIDGET_ID

        AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId)

        // Restore from previous state
        if (savedInstanceState == null) {
            // The fragment is added only on first creation. After recreation, the fragment manager
            // restores it with its arguments, and replacing it again would discard the restored
            // fragment's state.
            val fragment: Fragment = WidgetConfigFragment()
            val arguments = Bundle()
            arguments.putInt("extra_app_widget_id", appWidgetId)
            fragment.arguments = arguments
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, fragment)
                .commit()
        }

        AnalyticsSetup.initialize(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.widget_configure, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up behaves like back, so it returns to the previous screen rather than to any
                // parent activity.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
