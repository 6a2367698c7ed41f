/*
 * Shows a contact form that sends a support message and reacts to a SupportTicketViewModel. The
 * layout is bound to the view model, and the terms text gets clickable links. A result event
 * checks the three fields. It either highlights the first empty field or marks the model as
 * sending and queues SupportTicketTask on the view model's executor. The sending flag locks the
 * form. A bundle event then shows a bug-report dialog or closes the screen with RESULT_OK.
 */
package com.renbetec.ux.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import androidx.databinding.DataBindingUtil
import app.core.AnalyticsSetup
import app.core.ConsumableEventObserver
import app.databinding.layout.ContactUsBindingBase
import app.reminder.ui.BaseActivity
import app.dialogs.Dialogs
import app.settings.SupportTicketTask
import app.settings.SupportTicketViewModel
import app.ui.widget.PulseAnimation
import com.renbetec.R
import com.renbetec.R1Application
import androidx.lifecycle.Observer

class ContactUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set before setContentView, so the inflated layout uses the theme the user
        // chose.
        setTheme(prefs.getAppTheme().noTitleBarTheme)

        val viewModel = getViewModel(SupportTicketViewModel::class.java)
        val binding: ContactUsBindingBase = DataBindingUtil.setContentView(this, R.layout.activity_contact_us)
        binding.setViewModel(viewModel)

        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val res = viewModel.getApplication<R1Application>().resources
        // The format string takes two HTML anchors, each wrapping a localized label, and
        // Html.fromHtml turns them into link spans.
        binding.tosText.setText(Html.fromHtml(res.getString(
            R.string.prefs_by_continue_you_accept_tos,
            "<a href=\"$TERMS_OF_SERVICE\">${res.getString(R.string.prefs_tos)}</a>",
            "<a href=\"$PRIVACY_POLICY\">${res.getString(R.string.prefs_privacy)}</a>"
        )))

        // Without this movement method the links are drawn but taps on them do nothing.
        binding.tosText.setMovementMethod(LinkMovementMethod.getInstance())

        // Points at the first empty field, otherwise starts sending the ticket
        viewModel.result.observe(this, ConsumableEventObserver<Unit> {
            // Fields are checked as name, then email, then message. If the name is filled but
            // email and message are empty, only the email field pulses and nothing is sent.
            if (binding.nameEditText.text.isEmpty()) {
                binding.scrollView.smoothScrollTo(0, 0)
                binding.nameEditText.startAnimation(PulseAnimation(0.3f))
            } else if (binding.emailEditText.text.isEmpty()) {
                binding.scrollView.smoothScrollTo(0, 0)
                binding.emailEditText.startAnimation(PulseAnimation(0.3f))
            } else if (binding.messageEditText.text.isEmpty()) {
                binding.scrollView.smoothScrollTo(0, 0)
                binding.messageEditText.startAnimation(PulseAnimation(0.3f))
            } else {
                val name = binding.nameEditText.text.toString()
                val email = binding.emailEditText.text.toString()
                val message = binding.messageEditText.text.toString()
                // The form is marked as sending before the task is queued.
                viewModel.sendingSource.value = true
                viewModel.executor.execute(SupportTicketTask(viewModel, name, email, message))
            }
        })
        viewModel.sending.observe(this, SendingStateObserver(binding))
        viewModel.bundle.observe(this, ConsumableEventObserver<Bundle> { bundle ->
            if (bundle.containsKey(Intent.EXTRA_BUG_REPORT)) {
                // A null value under the key falls back to an empty id for the dialog.
                val id = bundle.getString(Intent.EXTRA_BUG_REPORT) ?: ""
                Dialogs.showBugReportResult(this, Activity.RESULT_OK, id)
            } else {
                // Any bundle without the bug-report key is treated as success and closes the
                // screen.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        AnalyticsSetup.initialize(this)
    }

    class SendingStateObserver<T>(val binding: ContactUsBindingBase) : Observer<T> {
        override fun onChanged(value: T) {
            // The value is cast to a nullable Boolean, so null counts the same as false and leaves
            // the form enabled.
            val sending = value as Boolean?
            binding.nameEditText.isEnabled = sending != true
            binding.emailEditText.isEnabled = sending != true
            binding.messageEditText.isEnabled = sending != true
            binding.sendButton.isEnabled = sending != true
            // While sending, the button shows the loading text instead of the send label.
            binding.sendButton.setText(if (sending == true) {
                R.string.loading
            } else {
                R.string.prefs_contact_us_send
            })
        }
    }

    private companion object {
        const val TERMS_OF_SERVICE = "https://developer.example/r1/terms-of-service.txt"
        const val PRIVACY_POLICY = "https://developer.example/privacy-policy.txt"
    }

}
