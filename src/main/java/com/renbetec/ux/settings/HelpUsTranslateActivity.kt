/*
 * Lets a user offer to translate the app: they give a name and an email and pick a language, then
 * send. The submit click comes back as the result event, which checks the fields and starts
 * LocalizationSubmitTask on the view model's executor. The sending state locks the form while the
 * task runs. The bundle event then shows the error or closes the screen with RESULT_OK.
 */
package com.renbetec.ux.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import app.core.AnalyticsSetup
import app.core.ConsumableEventObserver
import app.databinding.layout.HelpUsTranslateBindingBase
import app.dialogs.Dialogs
import app.reminder.ui.BaseActivity
import app.settings.LocalizationSubmitTask
import app.settings.LocalizationViewModel
import app.ui.widget.PulseAnimation
import com.renbetec.R

/**
 * Help us translate: name, email and the language offered, sent by LocalizationSubmitTask. Built
 * as ContactUsActivity is.
 */
class HelpUsTranslateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(prefs.getAppTheme().noTitleBarTheme)

        val viewModel = getViewModel(LocalizationViewModel::class.java)
        val binding: HelpUsTranslateBindingBase = DataBindingUtil.setContentView(this, R.layout.activity_help_us_translate)
        binding.setViewModel(viewModel)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The spinner shows the entry names, and its position indexes into the matching values
        // array on submit.
        binding.languageSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
            resources.getStringArray(R.array.prefs_language_entries))
        // The terms and privacy links are built into the HTML string passed to the message.
        binding.tosText.text = Html.fromHtml(getString(R.string.prefs_by_continue_you_accept_tos,
            "<a href=\"https://developer.example/r1/terms-of-service.txt\">${getString(R.string.prefs_tos)}</a>",
            "<a href=\"https://developer.example/privacy-policy.txt\">${getString(R.string.prefs_privacy)}</a>"))
        // Without this movement method the links in the TextView would not respond to taps.
        binding.tosText.movementMethod = LinkMovementMethod.getInstance()

        // Points at the first empty field, otherwise sends the offer
        viewModel.result.observe(this, ConsumableEventObserver<Unit> {
            // The name is checked before the email, so only the first empty field pulses.
            if (binding.nameEditText.text.isEmpty()) {
                binding.nameEditText.startAnimation(PulseAnimation(0.3f))
            } else if (binding.emailEditText.text.isEmpty()) {
                binding.emailEditText.startAnimation(PulseAnimation(0.3f))
            } else {
                // Requires the entries and values arrays to be in the same order, since one
                // spinner position indexes both.
                val language = resources.getStringArray(R.array.prefs_language_values)[binding.languageSpinner.selectedItemPosition]
                // Set before the task starts, so the form is disabled while the submit runs.
                viewModel.sendingSource.value = true
                viewModel.executor.execute(LocalizationSubmitTask(viewModel,
                    binding.nameEditText.text.toString(), binding.emailEditText.text.toString(), language))
            }
        })
        // A null value counts as not sending, so the form starts enabled.
        viewModel.sending.observe(this, Observer { sending ->
            binding.nameEditText.isEnabled = sending != true
            binding.emailEditText.isEnabled = sending != true
            binding.submitButton.isEnabled = sending != true
            binding.submitButton.setText(if (sending == true) R.string.loading else R.string.prefs_contact_us_send)
        })
        // A bundle with a bug-report string means the submit failed, and it is shown in a dialog;
        // any other bundle ends the screen with RESULT_OK.
        viewModel.bundle.observe(this, ConsumableEventObserver<Bundle> { bundle ->
            if (bundle.containsKey(Intent.EXTRA_BUG_REPORT)) {
                Dialogs.showBugReportResult(this, Activity.RESULT_OK, bundle.getString(Intent.EXTRA_BUG_REPORT) ?: "")
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        AnalyticsSetup.initialize(this)
    }
}
