/*
 * Connects the microphone widget to speech input. It opens the system speech recognizer, and when
 * a result comes back it starts ReminderDetailsActivity with the spoken text as the description.
 * The activity shows no transition and finishes after every result, whether the text was used or
 * not.
 */
package com.renbetec.ux.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent

import app.core.Defaults
import app.reminder.ui.BaseActivity

import com.renbetec.R
import com.renbetec.ux.ReminderDetailsActivity

import java.util.Locale

class MicActivity : BaseActivity() {

    public override fun onCreate(savedInstance: Bundle?) {
        val preferencesManager = Defaults.Preferences(this)
        // Theme, orientation and locale are applied before super.onCreate, so the window is built
        // with them.
        setTheme(preferencesManager.getAppTheme().activatedTheme)
        preferencesManager.applyOrientation(this)
        preferencesManager.applyLocale(this)

        super.onCreate(savedInstance)
        overridePendingTransition(0, 0)

        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.reminder_text));

        startActivityForResult(intent, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            var match: MutableList<String?>? = null
            if (data != null) {
                match = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            }
            if (match != null) {
                val text = match[0]
                // Only the first recognition match is used, and it needs at least two characters.
                // Its first letter is uppercased, so 'buy milk' becomes 'Buy milk'.
                if (text != null && text.isNotEmpty() && text.length > 1) {
                    ReminderDetailsActivity.startWithDescription(this, text.substring(0, 1).uppercase(Locale.getDefault()) + text.substring(1))
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

        finish()
    }

}
