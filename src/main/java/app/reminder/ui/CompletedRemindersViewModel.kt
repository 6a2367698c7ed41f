/*
 * Loads completed reminders from the Room database on a private single-thread executor and
 * publishes them as read-only LiveData. The executor is shut down when the view model is cleared.
 */
package app.reminder.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CompletedRemindersViewModel(application: Application) : AndroidViewModel(application) {
  /**
   * One worker thread runs jobs in submission order. It is public so other classes can queue work
   * on the same thread.
   */
  val executor: ExecutorService = Executors.newSingleThreadExecutor()

  private val completedReminders = MutableLiveData<ArrayList<Reminder>>()
  val completedRemindersLiveData : LiveData<ArrayList<Reminder>> = completedReminders

  override fun onCleared() {
    executor.shutdown()
    executor.shutdownNow()
  }

  fun loadCompletedReminders() {
    // postValue hands the copied list to the main thread. If several loads finish before delivery,
    // observers see only the latest.
    executor.execute {
      completedReminders.postValue(
          ArrayList(
              ReminderDatabase.instance(getApplication()).reminderDao()
              .completedReminders()
          )
      )
    }
  }
}
