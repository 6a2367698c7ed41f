package app.reminder

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.ConsumableEvent
import java.util.concurrent.Executors

class ReminderViewModel constructor(application: Application) : AndroidViewModel(application) {
    /**
     * With a single thread, two saves never run at once.
     */
    val executor = Executors.newSingleThreadExecutor()

    val saveResults = MutableLiveData<ConsumableEvent<Unit>>()
    val saveResultsLive: LiveData<ConsumableEvent<Unit>> = saveResults

    override fun onCleared() {
        // No new saves are taken; queued ones and a running one still finish.
        executor.shutdown()
    }
}
