package app.reminder.ui

import android.app.Application
import com.renbetec.room.Reminder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import l.n.a
import l.n.p_2

class ReminderViewModel3(application: Application) : a(application) {

    var reminder: Reminder? = null
    /**
     * A single thread runs submitted tasks one at a time, in submission order.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    var active = true
    var snoozeResult = p_2<Int>()


    /**
     * shutdown refuses new tasks. shutdownNow then interrupts a running task and drops queued
     * ones.
     */
    override fun a() {
        executor.shutdown()
        executor.shutdownNow()
    }


}
