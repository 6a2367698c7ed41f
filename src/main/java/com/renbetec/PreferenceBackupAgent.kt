/*
 * Backs up the shared preferences file named by LEGACY_PREFS through the Android backup framework
 * by registering one helper when the agent is created.
 */
package com.renbetec

import android.app.backup.BackupAgentHelper
import android.app.backup.SharedPreferencesBackupHelper

/**
 * For handling back key values
 */
class PreferenceBackupAgent : BackupAgentHelper() {

    override fun onCreate() {
        addHelper(PREFS_BACKUP_KEY, SharedPreferencesBackupHelper(this, LEGACY_PREFS))
    }

    companion object {
        /**
         * Prefix under which this helper's entries are stored and matched on restore.
         */
        private const val PREFS_BACKUP_KEY = "prefs_backup_key"

        const val LEGACY_PREFS = "PREFS"
    }
}
