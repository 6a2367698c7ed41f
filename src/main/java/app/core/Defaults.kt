/*
 * Keeps the app's display choices as enums and wraps one private SharedPreferences store, named
 * "PREFS", that holds the user's settings. Each enum constant ties a choice to layout, style or
 * string resource IDs, so callers look up resources by the constant name kept in the store.
 * Preferences records the install date when it is built; its getters read keys with built-in
 * defaults, several of them parsing numbers stored as strings, and its setters write with apply().
 * getLanguage settles and stores a language code, and applyLocale turns that code into a Locale
 * for an activity.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import app.core.DateTimeFormats.TimeWrapper
import app.reminder.ui.BaseActivity
import com.renbetec.R
import java.io.File
import java.util.Locale

object Defaults {
    val DEFAULT_APP_THEME = AppTheme.LIGHT.name
    val DEFAULT_WIDGET_THEME = WidgetTheme.LIGHT

  /**
   * Each theme gives the list widget layout, a variant of it for the non-pro case, and the row
   * layout.
   */
  enum class WidgetTheme(val listWidgetLayout: Int, val listWidgetLayoutGoPro: Int, val listWidgetItemLayout: Int) {
    DARK(R.layout.appwidget_list_dark, R.layout.appwidget_list_dark_go_pro, R.layout.list_reminder_widget_dark),
    LIGHT(R.layout.appwidget_list_light, R.layout.appwidget_list_light_go_pro, R.layout.list_reminder_widget_light)
  }

  /**
   * Resource IDs for one app theme: a string for its display name and the style used by each kind
   * of screen.
   */
  enum class AppTheme(
          val title: Int,
          val mainTheme: Int,
          val activatedTheme: Int,
          val detailsTheme: Int,
          val noTitleBarTheme: Int
  ) {
    DARK(R.string.dark, R.style.Theme_R1_Dark, R.style.Theme_R1_Dark_Activated, R.style.Theme_R1_Dark_Details,
            R.style.Theme_R1_Dark_NoTitleBar),
    LIGHT(R.string.light, R.style.Theme_R1_Light, R.style.Theme_R1_Light_Activated, R.style.Theme_R1_Light_Details,
            R.style.Theme_R1_Light_NoTitleBar)
  }

  /**
   * Chooses the reminder row layout, plus the layout for an activated row, by the stored font
   * size.
   */
  enum class FontSize(val reminderLayout: Int, val activatedReminderLayout: Int) {
    SMALL(R.layout.list_reminder_small, R.layout.list_reminder_activated_small),
    MEDIUM(R.layout.list_reminder_medium, R.layout.list_reminder_activated_medium),
    LARGE(R.layout.list_reminder_large, R.layout.list_reminder_activated_large)
  }

  /**
   * Every instance reads and writes the same "PREFS" file, so separate instances see each other's
   * writes.
   */
  class Preferences(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    /**
     * The application context is kept so an instance can outlive the context it was built from.
     */
    val appContext: Context = context.applicationContext
    /** The same store as prefs, under the name its other callers use. */
    val sharedPreferences: SharedPreferences get() = prefs

    /**
     * The install date is written only if the key is missing, so a later construction never moves
     * it.
     */
    init {
      if (!prefs.contains("install_date")) {
        val m = TimeWrapper()
        prefs.edit().putString("install_date", m.formatIso()).apply()
      }
    }
    val alarmClockMode: Boolean
        get() = prefs.getBoolean("alarm_clock_mode", true)

    /**
     * valueOf throws IllegalArgumentException if the stored string is not exactly "DARK" or
     * "LIGHT"; getFontSize and getWidgetTheme follow the same rule.
     */
    fun getAppTheme(): AppTheme {
      return AppTheme.valueOf(prefs.getString("app_theme", DEFAULT_APP_THEME)!!)
    }

    fun getAutoDeleteDays(): Int {
      return prefs.getInt("auto_delete_days", 7)
    }

    fun setAutoDeleteDays(days: Int) {
      prefs.edit().putInt("auto_delete_days", days).apply()
    }

    /**
     * Hours are stored as strings, so "18" gives 18.0f; text that is not a number throws
     * NumberFormatException. The lunch and morning getters, and the snooze getters with toInt,
     * parse their values the same way.
     */
    fun getEveningTimeHours(): Float {
      return prefs.getString("evening_time_hours", "18")!!.toFloat()
    }

    fun getFontSize(): FontSize {
      return FontSize.valueOf(prefs.getString("font_size", FontSize.MEDIUM.name)!!)
    }

    /**
     * If no date is stored, a fresh TimeWrapper() is returned instead.
     */
    fun getInstallDate(): TimeWrapper {
      val dt = prefs.getString("install_date", null)
      return if (dt != null) TimeWrapper(dt) else TimeWrapper()
    }

    /**
     * Once "lang3" exists it is returned as stored. Otherwise the device locale is matched against
     * the supported codes, and the result is saved so later calls skip the search.
     */
    fun getLanguage(): String {
      return if (prefs.contains("lang3")) {
        prefs.getString("lang3", "en")!!
      } else {
        val lang: String = appContext.resources.configuration.locale.language.lowercase(Locale.getDefault())
        val country: String =
                appContext.resources.configuration.locale.country.uppercase(Locale.getDefault())
        val values: Array<String> =
                appContext.resources.getStringArray(R.array.prefs_language_values)
        var result = "en"
        var isFound = false
        for (value in values) {
          // Codes with "-r" match when both the language and the country occur in them as
          // substrings; other codes must equal the language. For language "pt" and country "BR",
          // "pt-rBR" matches, but so does "pt", so the first match in array order wins.
          val currentFound =
                  (if (value.contains("-r")) value.contains(lang) && value.contains(country) else value == lang)
          // commit() writes at once and returns whether the write succeeded. A failed write does
          // not end the loop, so a later value may still match.
          if (currentFound &&
                          prefs
                                  .edit()
                                  .putString(
                                          "lang3", value
                                  )
                                  .commit()
          ) {
            isFound = true
            result = value
            break
          }
        }

        // "en" is stored when no value matched or no matching write succeeded, so the search runs
        // at most once after a successful write.
        if (!isFound) {
          prefs.edit().putString("lang3", "en").apply()
        }

        result
      }
    }

    /**
     * The stored date is used only within 15 minutes (900000 ms) of the last setLastSnoozeDate
     * call. A stored timestamp of 0 is always older than that, so the result is null.
     */
    fun getLastSnoozeDate(): TimeWrapper? {
      val timestamp = prefs.getLong("last_snooze_timestamp", 0L)
      if (System.currentTimeMillis() - timestamp > 15 * 60 * 1000) {
        return null
      }
      val value = prefs.getString("last_snooze_date", "")
      return if (value == null || value.isNotEmpty()) TimeWrapper(
          value!!
      ) else null
    }

    fun getLunchTimeHours(): Float {
      return prefs.getString("lunch_time_hours", "14")!!.toFloat()
    }

    fun getMorningTimeHours(): Float {
      return prefs.getString("morning_time_hours", "10")!!.toFloat()
    }

    fun getNotificationSound(): String? {
      val defaultSound = Uri.parse(
          "android.resource" +
                  File.pathSeparator +
                  File.separator +
                  File.separator +
                  "com.renbetec" +
                  File.separator +
                  R.raw.ringtone
      )
      return prefs.getString("notification_sound", defaultSound.toString())
    }

    fun getSnoozeMinMinutes(): Int {
      return prefs.getString("snooze_min_minutes", "15")!!.toInt()
    }

    fun getSnooze30Minutes(): Int {
      return prefs.getString("snooze_30_minutes", "30")!!.toInt()
    }

    fun getSnooze45Minutes(): Int {
      return prefs.getString("snooze_45_minutes", "45")!!.toInt()
    }

    fun getSnooze60Minutes(): Int {
      return prefs.getString("snooze_60_minutes", "60")!!.toInt()
    }

    fun getVolumeStream(): Int {
      return prefs.getInt("com.renbetec.volume_stream", 5)
    }

    /**
     * The key holds the widget ID, so widget 12 is read from "app_widget_12_theme"; each widget
     * keeps its own theme.
     */
    fun getWidgetTheme(id: Int): WidgetTheme {
      return WidgetTheme.valueOf(
          prefs.getString(
                  "app_widget_" + id + "_theme", DEFAULT_WIDGET_THEME.name
          )!!
      )
    }

    /**
     * Stored settings "0" to "8" each pick one fixed pattern; any other number gives null. A value
     * that is not a number throws.
     */
    fun getNotificationVibration(): LongArray? {
      when (prefs.getString("notification_vibration", "4")!!.toInt()) {
        0 -> return longArrayOf(200, 750, 250, 750, 250, 750)
        1 -> return longArrayOf(200, 500, 250, 500, 250, 500)
        2 -> return longArrayOf(200, 250, 250, 250, 250, 250)
        3 -> return longArrayOf(200, 750, 250, 750)
        4 -> return longArrayOf(200, 500, 250, 500)
        5 -> return longArrayOf(200, 250, 250, 250)
        6 -> return longArrayOf(200, 750)
        7 -> return longArrayOf(200, 500)
        8 -> return longArrayOf(200, 250)
        else -> return null
      }
    }

    /**
     * Outside alarm clock mode the sound stops after the stored duration, in seconds.
     */
    fun isPlaybackLimited(): Boolean = !alarmClockMode

    /**
     * The limit is in seconds; it defaults to 60 when no value has been stored.
     */
    fun getPlaybackDuration(): Int = prefs.getInt("duration", 60)

    /**
     * Whether a missed call adds a call-back reminder (AddRecallService); on unless turned off.
     */
    fun isAutoRecallEnabled(): Boolean = prefs.getBoolean("auto_recall", true)

    fun isPro(): Boolean = "com.renbetec".contains(
            "pro"
    ) || prefs.getBoolean("is_pro", false)

    // The orientation is never locked on API 26.
    @SuppressLint("SourceLockedOrientationActivity")
    fun applyOrientation(activity: BaseActivity) {
      // A stored "1" requests portrait and "2" landscape; "0" or any other number leaves the
      // orientation unchanged.
      when ((prefs.getString("orientation", "0") ?: "0").toInt()) {
        1 -> if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) activity.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        2 -> if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) activity.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
      }
    }

    fun applyLocale(activity: BaseActivity) {
      val resources = activity.baseContext.resources
      val configuration = resources.configuration
      val displayMetrics = activity.baseContext.resources.displayMetrics
      // A code such as "pt-rBR" is split on "-r" into "pt" and "BR", and trailing empty parts are
      // dropped. A code without "-r" is used as the language on its own, with no country.
      val languageCode: String = getLanguage().let { language ->
              if (language.contains("-r")) language.split("-r".toRegex()).let {
                val lastIndex = it.indexOfLast { e -> e.isNotEmpty() }
                (if ((lastIndex >= 0)) it.take(lastIndex + 1) else emptyList()).toTypedArray()
              }[0] else language
      }
      val countryCode: String? = getLanguage().let { language ->
              if (language.contains("-r")) language.split("-r".toRegex()).let {
                val lastIndex = it.indexOfLast { e -> e.isNotEmpty() }
                (if ((lastIndex >= 0)) it.take(lastIndex + 1) else emptyList()).toTypedArray()
              }[1] else null
      }
      val lang: String = configuration.locale.language.lowercase(Locale.getDefault())
      val country: String?
      if (configuration.locale.country != null) {
        country = configuration.locale.country.uppercase(Locale.getDefault())
      } else {
        country = null
      }
      // When the configuration has a country, both parts must match. A stored code with no country
      // part then counts as different and takes the update branch.
      val isEqualLang = if (country != null) {
        languageCode == lang && countryCode != null && countryCode == country
      } else {
        languageCode == lang
      }
      // The default Locale and the activity's resources are changed only when they differ from the
      // stored code.
      if (!isEqualLang) {
        val loc = if (countryCode != null) Locale(languageCode, countryCode) else Locale(languageCode)
        Locale.setDefault(loc)
        configuration.locale = loc
        activity.baseContext.resources.updateConfiguration(configuration, displayMetrics)
      }
    }

    /**
     * The timestamp is always refreshed, even when the date is null, which restarts the 15-minute
     * window read by getLastSnoozeDate.
     */
    fun setLastSnoozeDate(date: TimeWrapper?) {
      prefs
              .edit()
              .putString(
                      "last_snooze_date",
                      if (date != null) date.formatIso() else null
              )
              .putLong("last_snooze_timestamp", System.currentTimeMillis())
              .apply()
    }

    /**
     * apply() updates the in-memory store at once, so createNotificationChannels reads the new
     * sound through this instance.
     */
    fun setNotificationSound(key: String?) {
      prefs.edit().putString("notification_sound", key).apply()
      appContext.createNotificationChannels(this)
    }

    fun setNotificationSoundName(sound: String) {
      prefs.edit().putString("notification_sound_name", sound).apply()
    }

    /**
     * isPro also reads this flag.
     */
    fun setPro(pro: Boolean) {
      prefs.edit().putBoolean("is_pro", pro).apply()
    }
  }
}
