/*
 * Runs the backup and restore screen. A BackupManager view model emits requests, busy flags,
 * status codes and results as LiveData, and small observer classes turn them into permission
 * checks, button states, dialogs and toasts, each choosing its behaviour from an integer kind. An
 * export or import request first checks WRITE_EXTERNAL_STORAGE and either starts the job at once
 * or asks for the permission, in which case onRequestPermissionsResult resumes it. Status codes
 * open message or confirm dialogs, and a confirmed dialog comes back through dialogResult and runs
 * the export or restore task on the model's executor. A successful result closes this screen and
 * opens MainActivity.
 */
package com.renbetec.ux

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import app.core.AnalyticsSetup
import app.core.ConsumableEventObserver
import app.databinding.layout.BackupBindingBase
import app.reminder.ui.BackupExportTask
import app.reminder.ui.BackupManager
import app.reminder.ui.BaseActivity
import app.reminder.ui.RestoreTask
import app.dialogs.Dialogs
import com.renbetec.R
import com.renbetec.service.AlarmService

@Suppress("unused")
class BackupActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any observer is registered; the nested observers reach it
     * through their activity reference.
     */
    lateinit var model: BackupManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the inflated layout uses the chosen
        // theme.
        setTheme(prefs.getAppTheme().noTitleBarTheme)
        model = getViewModel(BackupManager::class.java)
        val binding: BackupBindingBase = DataBindingUtil.setContentView(this@BackupActivity, R.layout.activity_backup)
        binding.setViewModel(model)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        //actionbar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled (true)

        // In each observer pair below, kind 0 means export and kind 1 means import or restore; any
        // other kind makes the observer throw.
        model.exportRequest.observe(this,
            ConsumableEventObserver(
                BackupPermissionObserver(
                    0,
                    this@BackupActivity
                )
            )
        )
        model.importRequest.observe(this,
            ConsumableEventObserver(
                BackupPermissionObserver(
                    1,
                    this@BackupActivity
                )
            )
        )
        model.exporting.observe(this,
            BackupButtonStateObserver<Boolean>(
                0,
                binding
            )
        )
        model.restoring.observe(this,
            BackupButtonStateObserver<Boolean>(
                1,
                binding
            )
        )
        model.exportResult.observe(this,
            ConsumableEventObserver(
                BackupResultObserver(
                    0,
                    this@BackupActivity
                )
            )
        )
        model.restoreResult.observe(this,
            ConsumableEventObserver(
                BackupResultObserver(
                    1,
                    this@BackupActivity
                )
            )
        )
        model.exportStatusData.observe(this,
            ConsumableEventObserver(
                BackupEventObserver(
                    0,
                    this@BackupActivity
                )
            )
        )
        model.restoreStatusData.observe(this,
            ConsumableEventObserver(
                BackupEventObserver(
                    1,
                    this@BackupActivity
                )
            )
        )
        // Kind 2 handles confirm answers for both flows and tells them apart by dialog id rather
        // than by flow.
        dialogViewModel.dialogResult.observe(this,
            ConsumableEventObserver(
                BackupEventObserver(
                    2,
                    this@BackupActivity
                )
            )
        )
        AnalyticsSetup.initialize(this)
    }

    /**
     * Request code 1 comes from the export branch and code 2 from the import branch of
     * BackupPermissionObserver. A denied or empty result falls through and nothing starts, so the
     * user has to make the request again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                when (requestCode) {
                    1 -> {// Permission granted, resuming.
                        model.startExport()
                        return
                    }
                    2 -> {
                        model.startImport()
                        return
                    }
                }
            }
    }

    /**
     * Kind 0 drives btn1 from the exporting flag and kind 1 drives btn2 from restoring. A null
     * value counts as not busy: true disables the button and shows the loading text, while false
     * or null enables it again with its own label.
     */
    @Suppress("DEPRECATION")
    internal class BackupButtonStateObserver<T>(private val kind: Int, private val binding: BackupBindingBase)
        : Observer<T> {
        override fun onChanged(booleanValue : T) {
            when(kind) {
                0 -> {
                    val busy = booleanValue as Boolean?
                    binding.btn1.isEnabled = (busy != true)
                    binding.btn1.setText(if (busy != true) R.string.backup else R.string.loading)
                }
                1 -> {
                    val busy = booleanValue as Boolean?
                    binding.btn2.isEnabled = (busy != true)
                    binding.btn2.setText(if (busy != true) R.string.restore else R.string.loading)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Maps status codes to dialogs, and each dialog id passed to Dialogs equals its status code.
     * That is how kind 2 tells the confirms apart: result 2 matches the file-already-exists
     * confirm and starts the export, and result 4 matches the local-reminders confirm and starts
     * the restore. Codes that are not listed are ignored.
     */
    internal class BackupEventObserver(private val kind: Int, private val activity: BackupActivity)
        : (Int)->Unit {
        override fun invoke(statusData: Int) {
            when(kind) {
                0 -> {
                    when (statusData) {
                        1 -> Dialogs.showMessage(activity, 1, R.string.backup_external_storage_problem)
                        2 -> Dialogs.showConfirm(activity, 2, R.string.backup_file_already_exist, R.string.ok)
                    }
                }
                1 -> {
                    when (statusData) {
                        1 -> Dialogs.showMessage(activity, 1, R.string.backup_external_storage_problem)
                        3 -> Dialogs.showMessage(activity, 3, R.string.backup_file_does_not_exist)
                        4 -> Dialogs.showConfirm(activity, 4, R.string.backup_has_local_reminders,
                                                  R.string.backup_proceed_anyway)
                    }
                }
                2 -> {
                    when (statusData) {
                        2 -> {
                            val model = activity.model
                            // The busy flag is set before the task is queued, so the button is
                            // already disabled while the background work runs.
                            model.exporting.value = true
                            model.executor.execute(BackupExportTask(model))
                        }
                        4 -> {
                            val model = activity.model
                            model.restoring.value = true
                            model.executor.execute(RestoreTask(model))
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * The event's Boolean value is ignored and only the kind matters. Kind 0 requests with code 1
     * and kind 1 with code 2, matching the cases in onRequestPermissionsResult. Both flows ask for
     * WRITE_EXTERNAL_STORAGE, import included.
     */
    internal class BackupPermissionObserver(private val kind: Int, private val activity: BackupActivity)
        : (Boolean) -> Unit {
        override fun invoke(value : Boolean) {
            when(kind) {
                0 -> {
                    if (ContextCompat.checkSelfPermission(
                            activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        activity.model.startExport()
                    } else {
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1
                        )
                    }
                }
                1 -> {
                    if (ContextCompat.checkSelfPermission(
                            activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        activity.model.startImport()
                    } else {
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            2
                        )
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * A false export result shows nothing here, while a false restore result shows the broken-file
     * toast.
     */
    internal class BackupResultObserver(private val kind: Int, private val activity: BackupActivity)
        : (Boolean)->Unit {
        override fun invoke(value : Boolean) {
            when(kind) {
                0 -> {
                    if (value)
                    {
                        Toast.makeText(activity, R.string.backup_success, Toast.LENGTH_SHORT).show()
                        // finish is called before MainActivity.start, so this screen is not left
                        // behind the new main screen.
                        activity.finish()
                        MainActivity.start(activity)
                    }
                }
                1 -> {
                    if (value)
                    {
                        Toast.makeText(activity, R.string.restore_success, Toast.LENGTH_LONG).show()
                        activity.finish()
                        MainActivity.start(activity)
                        // AlarmService.sendAlarm runs only after a successful restore, never after
                        // an export.
                        AlarmService.sendAlarm(activity)
                    }
                    else
                        Toast.makeText(activity, R.string.error_file_is_broken, Toast.LENGTH_SHORT).show()
                }
                else -> throw NullPointerException()
            }
        }
    }
}
