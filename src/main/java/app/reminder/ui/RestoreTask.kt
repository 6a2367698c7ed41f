/*
 * Runs the restore on the worker thread, clears the restoring flag, then posts the one-shot
 * result.
 */
package app.reminder.ui

import app.core.ConsumableEvent

internal class RestoreTask(private val manager: BackupManager) : Runnable {
    override fun run() {
        val result = BackupManager.importBackup(manager)
        manager.restoring.postValue(false)
        manager.restoreResult.postValue(ConsumableEvent(result))
    }
}
