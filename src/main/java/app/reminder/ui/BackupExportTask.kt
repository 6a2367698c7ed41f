/*
 * Worker-thread job that writes the backup, clears the exporting flag, then posts the one-shot
 * outcome.
 */
package app.reminder.ui

import app.core.ConsumableEvent

internal class BackupExportTask(private val manager: BackupManager) : Runnable {
    override fun run() {
        val result = BackupManager.exportBackup(manager)
        manager.exporting.postValue(false)
        manager.exportResult.postValue(ConsumableEvent(result))
    }
}
