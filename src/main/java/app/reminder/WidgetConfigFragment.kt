/*
 * Configures one home-screen widget: the user picks an opacity on a seek bar and a light or dark
 * theme. The Done menu item saves both under keys that include the widget id, starts
 * ListWidgetService, and returns RESULT_OK with that id before closing. Preferences are opened in
 * onAttach, the id is read from the arguments in onCreate, and the views are bound in
 * onCreateView, all before a menu click can arrive.
 */
package app.reminder

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import app.core.Defaults
import com.renbetec.R
import com.renbetec.ux.widget.ListWidgetService

class WidgetConfigFragment : Fragment() {
    private lateinit var prefsWrapper: Defaults.Preferences

    private var widgetId = 0

    private lateinit var seekBar: SeekBar
    private lateinit var radioGroup: RadioGroup

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Activity) {
            prefsWrapper = Defaults.Preferences(context)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the arguments or the key are missing, the id falls back to INVALID_APPWIDGET_ID.
        widgetId = arguments?.getInt("extra_app_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        // This call is needed for onOptionsItemSelected to reach this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_widget_configure, container, false)
        seekBar = view.findViewById(R.id.seek1)
        radioGroup = view.findViewById(R.id.radio1)
        return view
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_widgetconf_done -> {
                val alpha = seekBar.progress
                // Keys are per widget: id 7 gives app_widget_7_alpha and app_widget_7_theme.
                prefsWrapper.prefs.edit().putInt("app_widget_" + widgetId + "_alpha", alpha).apply()

                val themeId = radioGroup.checkedRadioButtonId
                // Only radioBtn2 selects LIGHT; any other button, or no selection (-1), gives
                // DARK.
                val theme = if (themeId == R.id.radioBtn2) Defaults.WidgetTheme.LIGHT else Defaults.WidgetTheme.DARK
                prefsWrapper.prefs.edit().putString("app_widget_" + widgetId + "_theme", theme.name).apply()

                activity?.apply {
                    startService(Intent(this@apply, ListWidgetService::class.java))

                    val i = Intent().apply {
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                    }
                    // The widget host expects RESULT_OK with EXTRA_APPWIDGET_ID to keep the newly
                    // placed widget.
                    setResult(Activity.RESULT_OK, i)

                    finish()
                }

                return true
            }
        }

        return false
    }
}
