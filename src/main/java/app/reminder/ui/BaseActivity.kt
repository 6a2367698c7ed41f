/*
 * Base activity for the app's screens. It applies saved orientation and locale preferences before
 * the framework sets the activity up, supplies activity-scoped view models and maps the toolbar
 * home button to back navigation. Once per process it also installs an application-wide lifecycle
 * hook that works around InputMethodManager holding on to views on API 22 and below. Its companion
 * serializes objects to pretty-printed JSON with custom Calendar handling.
 */
package app.reminder.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.CalendarJsonAdapter
import app.core.ImeFocusHook
import app.core.Defaults.Preferences
import app.dialogs.Dialogs.DialogViewModel
import com.google.gson.GsonBuilder
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Calendar
import java.util.GregorianCalendar

open class BaseActivity : AppCompatActivity() {
  /**
   * Rebuilt at the start of every onCreate, so subclasses can read it in their own onCreate after
   * calling super.
   */
  lateinit var prefs: Preferences

  /**
   * Uses the application-aware factory so view models whose constructor takes an Application can
   * be built. Repeated calls on one activity return the same instance from its ViewModelStore.
   */
  fun <T : ViewModel> getViewModel(clazz: Class<T>): T {
    return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(clazz)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Orientation and locale are applied ahead of super.onCreate so the activity starts with them
    // instead of switching after its first setup.
    prefs = Preferences(applicationContext)
    prefs.applyOrientation(this)
    prefs.applyLocale(this)

    super.onCreate(savedInstanceState)
    // Reflection hooks against InputMethodManager view leaks on API 22 and below
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && !imeFocusHookRegistered) {
      val app = application
      val ims = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      val mServedView: Field
      val mNextServedView: Field
      val finishInputLocked: Method
      try {
        mServedView = InputMethodManager::class.java.getDeclaredField("mServedView")
        mServedView.isAccessible = true
        mNextServedView = InputMethodManager::class.java.getDeclaredField("mNextServedView")
        mNextServedView.isAccessible = true
        finishInputLocked = InputMethodManager::class.java.getDeclaredMethod("finishInputLocked");
        finishInputLocked.isAccessible = true

        val focusIn = InputMethodManager::class.java.getDeclaredMethod("focusIn", View::class.java);
        focusIn.isAccessible = true
      } catch (e: NoSuchMethodException) {
        Log.e("IMMLeaks", "Unexpected reflection exception", e)
        // Any missing member aborts registration and leaves the flag false, so the next activity's
        // onCreate repeats the lookups.
        return
      } catch (e: NoSuchFieldException) {
        Log.e("IMMLeaks", "Unexpected reflection exception", e)
        return
      }

      // Registered on the application, not the activity, once per process: the one callback
      // serves every screen started after it.
      app.registerActivityLifecycleCallbacks(
          ImeFocusHook(
              ims,
              mServedView,
              mNextServedView,
              finishInputLocked
          ))
      // Set only after registration succeeds. The flag lives in the companion, so every activity
      // in the process shares it.
      imeFocusHookRegistered = true
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    var res = true
    // The toolbar home button behaves like back and the event counts as handled; every other item
    // goes to the default handling.
    if (item.itemId == android.R.id.home) {
      onBackPressed()
    } else {
      res = super.onOptionsItemSelected(item)
    }
    return res
  }

  companion object {
    private var imeFocusHookRegistered = false

    @JvmStatic
    fun toJson(o: Any?): String? {
      if (o != null) {
        val builder = GsonBuilder()
        // Affects Date values, which are written to the second with no time zone.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        builder.setPrettyPrinting()
        // Gson's registerTypeAdapter matches the exact type only, so the subclass
        // GregorianCalendar needs its own registration to reach the same adapter.
        builder.registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
        builder.registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
        return builder.create().toJson(o)
      }
      return null
    }
  }

  /**
   * Resolved on each access but scoped to this activity, so all callers in the same activity share
   * one dialog model.
   */
  val dialogViewModel: DialogViewModel
    get() = getViewModel(DialogViewModel::class.java)
}
