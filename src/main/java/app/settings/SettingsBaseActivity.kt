/*
 * Base for settings screens: applies the theme, sets up the toolbar layout with an up button, then
 * places the fragment from createFragment into fragment_content.
 */
package app.settings

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.reminder.ui.BaseActivity
import com.renbetec.R

abstract class SettingsBaseActivity : BaseActivity() {
    /**
     * Called only on first creation, never after a state restore.
     */
    abstract fun createFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(prefs.getAppTheme().noTitleBarTheme)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // On recreation the fragment manager restores the earlier fragment, so replacing it again
        // here would rebuild it and drop its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().run {
                replace(R.id.fragment_content, createFragment())
                commit()
            }
        }
    }
}
