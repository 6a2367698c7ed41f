/*
 * Launches the app's entry screen under Robolectric at 360x640 dp xhdpi with native graphics, so
 * the screen lays out and draws as it would on a phone. The method first sets up the environment:
 * a package signature, no active network and optional seeded reminders. It then builds the
 * launcher activity and pumps the main looper while worker threads finish. Next it walks the
 * visible view tree, printing list rows and loose labels, then toolbar menu items and clickable
 * views. Finally, it draws the decor view into a bitmap and writes it as a PNG.
 */
package com.renbetec

import android.app.Activity
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import java.util.Calendar

/**
 * The start command (not a test; `mvn -B test` leaves it out): starts the manifest's MAIN/LAUNCHER
 * activity in Robolectric, prints what the screen shows and saves a PNG of it.
 *
 *     mvn -B test -Dtest=StartApp [-Dstart.png=target/start.png] [-Dstart.add="Buy milk|Call Ann"]
 *
 * start.add first saves reminders (one an hour from now on) through the app's database.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // an installed package is signed (the launcher starts the signature check); offline here
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a1b2c3d"))
        // A null active network makes the app see no connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Blank entries are dropped before numbering, so "a||b" yields two reminders. If run at
        // 14:25, they are set for 15:00 and 16:00.
        System.getProperty("start.add")?.split('|')?.filter { it.isNotBlank() }?.forEachIndexed { i, text ->
            val fire = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, i + 1); set(Calendar.MINUTE, 0) }
            ReminderDatabase.instanceForMainThread(app).setReminder(app, Reminder(Calendar.getInstance(), fire, "NEW", text.trim()), false)
        }

        // The launch intent comes from the manifest, so whichever activity is declared as launcher
        // is the one started.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("the manifest has no MAIN/LAUNCHER activity")
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        // the screens load on worker threads and post back to the main thread
        repeat(10) {
            // Ten rounds of 50 ms real sleep plus 100 ms of looper time give background loads
            // about half a second of wall time and one simulated second to post their results.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }

        val root = activity.window.decorView
        println("== Started ${screen.name}")
        // Prefers the support action bar title, and falls back to the activity title when there is
        // no AppCompat action bar.
        println("Title: " + ((activity as? AppCompatActivity)?.supportActionBar?.title ?: activity.title))
        println("Rows:")
        visible(root).filterIsInstance<RecyclerView>().forEach { list ->
            for (i in 0 until list.childCount) {
                // Each row prints its non-blank texts on one line, two spaces apart; rows without
                // text are skipped.
                val texts = visible(list.getChildAt(i)).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }
                if (texts.isNotEmpty()) println("  " + texts.joinToString("  "))
            }
        }
        // Text outside any list that is neither a button nor clickable is printed here, so row
        // text and button labels are not listed twice.
        visible(root).filterIsInstance<TextView>().filter { it.parentList() == null && it !is Button && !it.isClickable && it.text.isNotBlank() }
                .forEach { println("  (text) " + it.text) }
        println("Buttons:")
        visible(root).filterIsInstance<Toolbar>().forEach { toolbar ->
            val menu = toolbar.menu
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                // Submenu titles follow their item after " > ", separated by commas; items that
                // are not visible are left out.
                if (item.isVisible) println("  [menu] " + item.title + (item.subMenu?.let { sub -> (0 until sub.size()).joinToString(", ", " > ") { sub.getItem(it).title } } ?: ""))
            }
        }
        // Toolbars are skipped because their menus were listed above. A clickable view is labelled
        // by its text, else its content description, else its class name.
        visible(root).filter { it.isClickable && it.parentList() == null && it !is Toolbar }.forEach { view ->
            val label = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() } ?: view.contentDescription ?: view.javaClass.simpleName
            println("  [button] $label")
        }

        val file = File(System.getProperty("start.png") ?: "target/start.png").absoluteFile
        // The bitmap takes the decor view's laid-out size, which follows from the qualifiers:
        // 360x640 dp at xhdpi is 720x1280 pixels if the decor fills the screen.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Creates the target directory when it is missing; the quality value of 100 does not
        // affect PNG, which is lossless.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $file (${root.width}x${root.height})")
    }

    /**
     * Collects a view and all its descendants depth first, dropping any view that is not VISIBLE
     * together with its whole subtree.
     */
    private fun visible(view: View): List<View> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { visible(group.getChildAt(it)) } } ?: emptyList()
        return listOf(view) + children
    }

    /**
     * Walks up the parent chain and returns the nearest enclosing RecyclerView. It returns null
     * when the chain reaches a parent that is not a View, which is where the view tree ends.
     */
    private fun View.parentList(): RecyclerView? {
        var p = parent
        while (p is View) {
            if (p is RecyclerView) return p
            p = p.parent
        }
        return null
    }
}
