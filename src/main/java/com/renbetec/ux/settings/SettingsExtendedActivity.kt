/*
 * Shows an extended settings screen. The activity supplies a preference fragment and sets up
 * analytics when it is created. The fragment inflates its preferences into the "PREFS"
 * shared-preferences file and looks up each preference by key when its view is built. It then
 * attaches change or click handlers, each told apart by an integer kind. onResume rebuilds the
 * summaries from the Preferences wrapper, and the change handlers update a summary at once; for
 * theme, orientation and language they also show a restart toast and call finishAffinity.
 * prefsWrapper is assigned in onAttach, and both onCreateView and onResume read it, so attachment
 * must come first.
 */
package com.renbetec.ux.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.core.AnalyticsSetup
import app.core.Defaults.AppTheme
import app.core.Defaults.Preferences
import app.reminder.ui.BaseActivity
import app.dialogs.Dialogs
import app.settings.SettingsBaseActivity
import com.renbetec.R
import com.renbetec.ui.banner.BannerView

class SettingsExtendedActivity : SettingsBaseActivity() {
    /**
     * A new fragment instance is built on every call; nothing is cached here.
     */
    override fun createFragment(): Fragment {
        return ExtendedSettingsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Analytics setup runs only after super.onCreate has finished.
        AnalyticsSetup.initialize(this)
    }

    /**
     * Holds references to its preferences in fields so that onResume and the nested handlers can
     * reach them later.
     */
    class ExtendedSettingsFragment : PreferenceFragmentCompat() {

        /**
         * These fields stay null until onCreateView runs, and one stays null for good if its key
         * is absent from the XML, since findPreference then returns null.
         */
        var appThemePref: Preference? = null
        var fontSizePref: Preference? = null
        var orientationPref: Preference? = null
        var keyAdsPref: SwitchPreferenceCompat? = null
        var languagePref: Preference? = null
        var supportPref: Preference? = null
        var helpUsTranslatePref: Preference? = null

        /**
         * This is only assigned when the attaching context is an Activity; otherwise the first
         * read in onCreateView throws UninitializedPropertyAccessException.
         */
        lateinit var prefsWrapper: Preferences

        override fun onAttach(context: Context) {
            super.onAttach(context)
            (context as? Activity)?.let { activity ->
                prefsWrapper = Preferences(activity)
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // PreferenceFragmentCompat calls onCreatePreferences during onCreate, so by this point
            // the preference tree exists and findPreference can resolve keys.
            val view = super.onCreateView(inflater, container, savedInstanceState)

            appThemePref = findPreference("app_theme")
            appThemePref?.onPreferenceChangeListener =
                PreferenceChangeHandler(PreferenceChangeHandler.APP_THEME_KIND, this)
            fontSizePref = findPreference("font_size")
            fontSizePref?.onPreferenceChangeListener =
                PreferenceChangeHandler(PreferenceChangeHandler.FONT_SIZE_KIND, this)
            orientationPref = findPreference("orientation")
            orientationPref?.onPreferenceChangeListener =
                PreferenceChangeHandler(PreferenceChangeHandler.ORIENTATION_KIND, this)
            // Unlike the other keys, "key_ads" is required: the !! throws if the XML lacks it.
            keyAdsPref = findPreference("key_ads")!!
            // The switch is checked exactly when the user is not pro, and onResume sets the same
            // value again.
            keyAdsPref!!.isChecked = !prefsWrapper.isPro()
            keyAdsPref?.onPreferenceClickListener =
                PreferenceClickHandler(PreferenceClickHandler.KEY_ADS_KIND, this)

            // When ads are not eligible, the switch is removed from the screen, but keyAdsPref
            // keeps its reference, so onResume still sets its checked state.
            if (!BannerView.isAdsEligible(prefsWrapper)) {
                preferenceScreen?.removePreference(keyAdsPref!!)
            }
            languagePref = findPreference("lang3")
            languagePref?.onPreferenceChangeListener =
                PreferenceChangeHandler(PreferenceChangeHandler.LANGUAGE_KIND, this)
            supportPref = findPreference<Preference>("support")
            // The go-pro icon replaces the default icon only for non-pro users; pro users keep
            // whatever the XML defines.
            if (!prefsWrapper.isPro()) {
                supportPref?.setIcon(com.renbetec.R.drawable.ic_go_pro)
            }
            supportPref?.onPreferenceClickListener =
                PreferenceClickHandler(PreferenceClickHandler.SUPPORT_KIND, this)

            helpUsTranslatePref = findPreference<Preference>("help_us_translate")
            helpUsTranslatePref?.onPreferenceClickListener =
                PreferenceClickHandler(PreferenceClickHandler.HELP_US_TRANSLATE, this)

            return view
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // The file name and mode must be set before addPreferencesFromResource, so that the
            // inflated preferences read and persist their values in "PREFS" rather than in the
            // default file.
            preferenceManager.sharedPreferencesName = "PREFS"
            preferenceManager.sharedPreferencesMode = Context.MODE_PRIVATE

            addPreferencesFromResource(R.xml.preferences_extended)
        }

        override fun onResume() {
            super.onResume()
            // If the fragment is detached, no summary is refreshed.
            val activity: Activity = activity ?: return
            appThemePref?.let {
                val appTheme = prefsWrapper.getAppTheme()
                it.summary = it.context.getString(appTheme.title)
            }

            // The values and entries arrays are parallel. If getFontSize().name equals values[2],
            // the summary becomes entries[2]. A value that is not found (-1) leaves the summary as
            // it is.
            var values = resources.getStringArray(R.array.prefs_font_size_values)
            var index = findIndex(values, prefsWrapper.getFontSize().name)
            if (index > -1) {
                fontSizePref?.summary = resources.getStringArray(R.array.prefs_font_size_entries)[index]
            }

            orientationPref?.let { preference ->
                val position = (prefsWrapper.prefs.getString("orientation", "0") ?: "0").toInt()
                val orientation = activity.resources.getStringArray(R.array.prefs_orientation_entries)[position]
                preference.summary = orientation
            }
            keyAdsPref?.let {
                it.isChecked = !prefsWrapper.isPro()
            }
            // Language uses the same parallel-array lookup as font size; both reuse the values and
            // index variables.
            values = resources.getStringArray(R.array.prefs_language_values)
            index = findIndex(values, prefsWrapper.getLanguage())
            if (index > -1) {
                languagePref?.summary = resources.getStringArray(R.array.prefs_language_entries)[index]
            }
        }

        /**
         * A linear scan that returns the first position equal to value, or -1 when there is none
         * or the array is empty.
         */
        fun findIndex(arr: Array<String>, value: String): Int {
            for (i in arr.indices) {
                if (arr[i] == value) {
                    return i
                }
            }
            return -1
        }

        /**
         * Only request codes 3 and 4 with RESULT_OK show the success dialog, and the host activity
         * must be a BaseActivity for the cast to succeed.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // 3: contact us, 4: help us translate
            if ((requestCode == 3 || requestCode == 4) &&
                resultCode == Activity.RESULT_OK
            ) {
                Dialogs.showResult(activity as BaseActivity, -1, R.string.prefs_contact_us_success)
            }
        }

        /**
         * One listener class serves four preferences. The kind passed in onCreateView picks the
         * branch, so a kind constant and its preference must be paired correctly.
         */
        internal class PreferenceChangeHandler(
            private val kind: Int,
            private val fragment: ExtendedSettingsFragment
        ) : Preference.OnPreferenceChangeListener {

            /**
             * Returning true tells the preference framework to accept and persist newValue.
             */
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                when (kind) {
                    APP_THEME_KIND -> {
                        // newValue must be the exact name of an AppTheme constant, because valueOf
                        // throws on any other string.
                        val appTheme = AppTheme.valueOf(newValue as String)
                        preference.summary = preference.context.getString(appTheme.title)
                        Toast.makeText(
                            fragment.activity,
                            R.string.restart_app_for_changes,
                            Toast.LENGTH_LONG
                        ).show()
                        // finishAffinity closes this activity and the ones below it in the task
                        // that share its affinity, so the new theme takes effect when the app is
                        // reopened.
                        fragment.activity?.finishAffinity()
                        return true
                    }
                    FONT_SIZE_KIND -> {
                        val values = fragment.resources.getStringArray(R.array.prefs_font_size_values)
                        // Here newValue is the raw string from the values array, not the displayed
                        // entry, so it is matched against prefs_font_size_values.
                        val index = fragment.findIndex(values, newValue as String)
                        if (index > -1) {
                            preference.summary =
                                fragment.resources.getStringArray(R.array.prefs_font_size_entries)[index]
                        }
                        // Font size needs no restart; only its summary changes.
                        return true
                    }
                    ORIENTATION_KIND -> {
                        Toast.makeText(
                            fragment.activity,
                            R.string.restart_app_for_changes,
                            Toast.LENGTH_LONG
                        ).show()
                        // newValue is parsed as an index into the entries array, matching how
                        // onResume reads the stored orientation.
                        val orientation =
                            fragment.resources.getStringArray(R.array.prefs_orientation_entries)[newValue.toString()
                                .toInt()]
                        preference.summary = orientation
                        fragment.activity?.finishAffinity()
                        return true
                    }
                    // The summary is updated before the restart toast, although finishAffinity
                    // closes the screen right after.
                    LANGUAGE_KIND -> {
                        val values = fragment.resources.getStringArray(R.array.prefs_language_values)
                        val index = fragment.findIndex(values, newValue as String)
                        if (index > -1) {
                            preference.summary =
                                fragment.resources.getStringArray(R.array.prefs_language_entries)[index]
                        }
                        Toast.makeText(
                            fragment.activity,
                            R.string.restart_app_for_changes,
                            Toast.LENGTH_LONG
                        ).show()
                        fragment.activity?.finishAffinity()
                        return true
                    }
                }
                // Only the four declared kinds return; any other kind value reaches this throw.
                throw NullPointerException()
            }

            /**
             * These integers only tell the branches apart, and their declaration order does not
             * matter.
             */
            companion object {
                const val APP_THEME_KIND = 0
                const val ORIENTATION_KIND = 2
                const val FONT_SIZE_KIND = 1
                const val LANGUAGE_KIND = 3
            }
        }

        internal class PreferenceClickHandler(
            private val kind: Int,
            private val fragment: ExtendedSettingsFragment
        ) : Preference.OnPreferenceClickListener {
            /**
             * The kind chosen in onCreateView decides which of the three actions runs.
             */
            override fun onPreferenceClick(preference: Preference): Boolean {
                when (kind) {
                    // Without an activity, the click is reported as unhandled and nothing changes.
                    KEY_ADS_KIND -> {
                        val activity = fragment.activity ?: return false
                        // A pro user gets a short toast, while a non-pro user is sent to
                        // GoProActivity with code 7.
                        if (fragment.prefsWrapper.isPro()) {
                            fragment.keyAdsPref?.isChecked = false
                            Toast.makeText(activity, R.string.go_pro_screen_title, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            fragment.keyAdsPref?.isChecked = true
                            GoProActivity.start(activity, 7)
                        }
                        // Returning false lets the preference carry on with its own click handling
                        // after this listener.
                        return false
                    }
                    SUPPORT_KIND -> {
                        // A detached fragment still reports the click as handled, but does
                        // nothing.
                        val activity = fragment.activity ?: return true
                        // Pro users open ContactUsActivity for a result, so onActivityResult sees
                        // code 3; others open GoProActivity with code 5, which is not awaited as a
                        // result.
                        if (fragment.prefsWrapper.isPro()) {
                            fragment.startActivityForResult(
                                Intent(
                                    activity,
                                    ContactUsActivity::class.java
                                ),
                                3
                            )
                        } else {
                            GoProActivity.start(
                                activity,
                                5
                            )
                        }
                        return true
                    }
                    HELP_US_TRANSLATE -> {
                        // The result of this screen comes back as code 4 to onActivityResult.
                        fragment.startActivityForResult(
                            Intent(fragment.activity, HelpUsTranslateActivity::class.java),
                            4
                        )
                        return true
                    }
                }
                // Reached only for a kind outside the three constants below.
                throw NullPointerException()
            }

            companion object {
                const val KEY_ADS_KIND = 0
                const val SUPPORT_KIND = 1
                const val HELP_US_TRANSLATE = 2
            }
        }
    }
}
