/*
 * Opens the upgrade screen, and from there starts the pro purchase. launch() builds the intent
 * with the "from" extra, and onCreate sets up the toolbar and the button. The button asks
 * BillingHelper for the store inventory and lets ProUpgradeListener handle the answer.
 */
package com.renbetec.ux.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import app.core.AnalyticsSetup
import app.reminder.ui.BaseActivity
import app.settings.ProUpgradeListener
import app.signature.ui.BillingHelper
import com.renbetec.R

/**
 * The upgrade screen: its button starts the purchase of the first pro offer the store has. The
 * extra "from" tells which gate sent the user here.
 */
class GoProActivity : BaseActivity() {

    lateinit var helper: BillingHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the layout uses it.
        setTheme(prefs.getAppTheme().noTitleBarTheme)
        setContentView(R.layout.activity_go_pro)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        helper = BillingHelper(this)
        findViewById<Button>(R.id.btn1).setOnClickListener {
            // The inventory is queried on each click, not when the screen opens.
            helper.queryInventory(ProUpgradeListener(this))
        }
        AnalyticsSetup.initialize(this)
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, from: Int) {
            val intent = Intent(context, GoProActivity::class.java)
            intent.putExtra("from", from)
            // A context that is not an Activity has no task to start into, so the new-task flag is
            // added.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * The same as launch(), but it accepts only an Activity, so the flag is never added.
         */
        @JvmStatic
        fun start(activity: Activity, from: Int) = launch(activity, from)
    }
}
