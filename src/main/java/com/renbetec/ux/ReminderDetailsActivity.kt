/*
 * Shows one reminder for editing (description, fire time, repeat period and attached phone number)
 * and turns incoming insert, edit, NFC and shared-text intents into such a reminder. onCreate
 * either serializes a new Reminder into an "extra_reminder" JSON extra, relaunches this activity
 * with it and finishes, or reads that extra into the view model and wires observers.
 * model.timeWrapper is the one store of the edited time: picker listeners shift it by the change
 * in picker value and then call updatePickers, which rewrites the views from it. fillReminder
 * copies the view state back into a Reminder. model and binding are only assigned on the extra
 * path of onCreate, and every other method reads them.
 */
package com.renbetec.ux

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Rect
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.core.AnalyticsSetup
import app.core.CalendarJsonAdapter
import app.core.ConsumableEvent
import app.core.ConsumableEventObserver
import app.core.DateTimeFormats.TimeWrapper
import app.databinding.layout.ReminderEditBindingBase
import app.reminder.ui.BaseActivity
import app.reminder.ui.MenuAnimationHandler
import app.reminder.ui.RevealViewsTask
import app.reminder.ui.PhoneNumberSelectedHandler
import app.reminder.ui.ShareResultHandler
import app.reminder.ui.ReminderDetailsViewModel
import app.dialogs.Dialogs
import com.google.gson.GsonBuilder
import com.renbetec.R
import com.renbetec.io.model.ReminderResponse
import com.renbetec.room.Reminder
import net.simonvt.numberpicker.NumberPicker
import unnamed.DoneButtonLambda
import unnamed.ReminderAddedLambda
import unnamed.ReminderDetailsActionLambda
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * All picker changes go through model.timeWrapper as millisecond shifts, so the pickers are never
 * the store of the time, only a view of it.
 */
class ReminderDetailsActivity : BaseActivity() {

    lateinit var inputMethodManager: InputMethodManager
    lateinit var dialogs: Dialogs.DialogViewModel
    lateinit var model: ReminderDetailsViewModel
    lateinit var binding: ReminderEditBindingBase
    /**
     * Read by onPause: while true, leaving the screen with an empty description does not finish
     * it; onActivityResult clears it.
     */
    @JvmField var awaitingResult = false

    /**
     * Rewrites the pickers and labels from the model. withTime false leaves the day, hour, minute
     * and AM/PM picker values untouched and only refreshes the period, phone and menu, which is
     * what the per-picker listeners need after they have already moved the picker themselves.
     */
    fun updatePickers(withTime: Boolean) {
        val hours24 = DateFormat.is24HourFormat(this)
        binding.numberPickerAmPm.visibility = if (hours24) View.GONE else View.VISIBLE

        if (withTime) {
            val timeWrapper = model.timeWrapper
            val relativeLabel = timeWrapper.getRelativeDayLabel(this)
            var match = -1
            // The first label equal to the time's relative day label, ignoring case, gives the day
            // picker index, so the day picker always maps back through model.daysArray.
            for (i in model.daysArray.indices) {
                if (model.daysArray[i].equals(relativeLabel, ignoreCase = true)) {
                    match = i
                    break
                }
            }
            binding.numberPickerDay.value = match

            val hours = model.timeWrapper.getHour()
            // In 12-hour mode Calendar.HOUR gives 0..11, shown as 12 for 0. The AM/PM picker is set
            // from getHour instead: PM when it is 12 or later.
            val hourField = if (hours24) Calendar.HOUR_OF_DAY else Calendar.HOUR
            binding.numberPickerHours.value = model.timeWrapper.calendar[hourField].let { if (!hours24 && it == 0) 12 else it }
            binding.numberPickerMinutes.value = model.timeWrapper.getMinute()
            binding.numberPickerAmPm.value = if (hours >= 12) 1 else 0
        }

        val reminder = model.reminder
        val alarmData = reminder.extraAlarmData
        // extraAlarmData is "days;time", and at least two fields are needed. Only 1, 7, 30 and 365
        // days change the label; other intervals leave periodText as it was. A non-numeric first
        // field throws NumberFormatException.
        if (alarmData != null && alarmData.isNotEmpty()) {
            // Trailing empty fields are dropped before counting, so "7;" yields one part and fails
            // the size check below.
            val parts = alarmData.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size >= 2) {
                when (Integer.parseInt(parts[0])) {
                    1 -> binding.periodText.setText(R.string.every_day)
                    7 -> binding.periodText.setText(R.string.every_week)
                    30 -> binding.periodText.setText(R.string.every_month)
                    365 -> binding.periodText.setText(R.string.every_year)
                }
            }
        } else {
            binding.periodText.setText(R.string.attach_repeat)
        }

        var number: String? = null
        val uri = reminder.extraUri
        // Takes everything after the first four characters, the length of a "tel:" prefix, and
        // only when an action is also set. For example, extraUri "tel:5550100" shows "5550100".
        // With no number the phone text keeps its previous value.
        if (uri != null && uri.length > 4 && reminder.extraAction != null) {
            number = uri.substring(4)
        }
        if (number != null) {
            binding.phoneText.setText(number)
        }

        // Asks for the options menu to be rebuilt, since the model has changed.
        invalidateOptionsMenu()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cleared before any request is handled, so even a cancelled or failed pick lets onPause
        // finish an empty reminder again.
        awaitingResult = false

        when (requestCode) {
            // Result of the contact pick started in onRequestPermissionsResult.
            1 -> {
                var contactData: Cursor? = null
                var contactPhone: Cursor? = null
                try {
                    if (data != null) {
                        // Returning here still runs the finally block; both cursors are still null
                        // then.
                        val contactUri = data.data ?: return
                        val projection = arrayOf(
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                        )
                        // Reads the picked phone row for its number and owning contact id, then
                        // looks up the contact's display name by that id.
                        contactData = contentResolver.query(contactUri, projection, null, null, null)
                        if (contactData != null && contactData.moveToFirst()) {
                            val number = contactData.getString(0)
                            val contactId = contactData.getLong(1)
                            contactPhone = contentResolver.query(
                                ContactsContract.Contacts.CONTENT_URI,
                                arrayOf(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY),
                                ContactsContract.Contacts._ID + "=?",
                                arrayOf("$contactId"), null
                            )

                            // Stays empty when the second query finds no row, giving a description
                            // like "Call  (5550100)" and leaving contactText unchanged.
                            var contactName = ""
                            if (contactPhone != null && contactPhone.moveToFirst()) {
                                contactName = contactPhone.getString(0)
                            }

                            // An existing description is kept; only an empty one is filled from
                            // the contact.
                            if (binding.descriptionEditText.text.length == 0) {
                                binding.descriptionEditText.setText(getString(R.string.call) + " " + contactName + " (" + number + ")")
                            }
                            // Puts the cursor at the end of the text, whether or not it was just
                            // filled.
                            binding.descriptionEditText.setSelection(binding.descriptionEditText.text.length)

                            // Stored in the same "tel:" form that updatePickers strips when
                            // showing the phone number.
                            model.reminder.extraAction = Intent.ACTION_DIAL
                            model.reminder.extraUri = "tel:$number"
                            if (contactName.isNotEmpty()) {
                                binding.contactText.setText(contactName)
                            }
                            updatePickers(true)

                            AnalyticsSetup.analytics?.logEvent("NEW_RMNDR_ADDED_CONTACT", Bundle.EMPTY)
                            Toast.makeText(applicationContext, getString(R.string.contact_attached), Toast.LENGTH_LONG).show()
                        }
                    }
                } finally {
                    // Both cursors are closed on every exit from the try, including the early
                    // return and exceptions from the queries.
                    contactData?.close()
                    contactPhone?.close()
                }
            }
            // Result of the repeat-period screen. The returned string replaces extraAlarmData, and
            // becomes null if the extra is missing; updatePickers then reparses it.
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val result = data?.getStringExtra(Intent.EXTRA_RETURN_RESULT)
                    model.reminder.extraAlarmData = result
                    Toast.makeText(applicationContext, R.string.ok, Toast.LENGTH_SHORT).show()
                    updatePickers(true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is applied after super.onCreate but before setContentView, so the layout
        // inflates with it.
        setTheme(prefs.getAppTheme().detailsTheme)
        overridePendingTransition(0, 0)
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT

        // With no reminder extra, each branch below builds or launches a reminder carried in that
        // extra and then finishes this copy.
        if (!intent.hasExtra("extra_reminder")) {
            val action = intent.action
            if (action != null && action.equals(Intent.ACTION_INSERT, ignoreCase = true)
                || action != null && action.equals(Intent.ACTION_EDIT, ignoreCase = true)
            ) {
                var titleText = getIntent().getStringExtra("title")
                if (titleText == null) titleText = ""

                val beginTime = getIntent().getLongExtra("beginTime", -1L)
                var timeWrapper: TimeWrapper? = null
                // A given beginTime keeps its date and minutes, but the hour is replaced with the
                // morning-hours preference.
                if (beginTime > -1) {
                    val cal = Calendar.getInstance()
                    cal.setTimeInMillis(beginTime)
                    cal[Calendar.HOUR_OF_DAY] = prefs.getMorningTimeHours().toInt()
                    timeWrapper = TimeWrapper(cal)
                }

                val newTimeWrapper = if (timeWrapper == null) TimeWrapper() else TimeWrapper(timeWrapper)
                newTimeWrapper.shiftMillis(0)
                // With no beginTime the time moves to the next hour; with one it is only rounded
                // to the minute.
                if (timeWrapper == null) newTimeWrapper.toNextHour() else newTimeWrapper.roundToMinutes(1)

                val reminder = Reminder(
                    dateCreate = Calendar.getInstance(),
                    dateFire = newTimeWrapper.calendar,
                    status = "NEW",
                    description = titleText!!
                )

                // A short description that contains a phone number turns the reminder into a dial
                // reminder. Everything but '+' and digits is removed, and more than three
                // characters must remain. For example, "Call 555-0100" gives "5550100", so the
                // reminder gets ACTION_DIAL and "tel:5550100".
                if (getIntent().hasExtra("description")) {
                    val description = getIntent().getStringExtra("description")!!
                    if (description.length < 32) {
                        var phone = description.replace("[^+0-9]".toRegex(), "")
                        if (phone.length > 3) {
                            reminder.extraAction = Intent.ACTION_DIAL
                            reminder.extraUri = "tel:$phone"
                        }
                    }
                }

                // The Gson settings match the ones used below to read "extra_reminder", so the
                // Calendar fields survive the round trip.
                val intent = Intent(this, ReminderDetailsActivity::class.java).also {
                    it.putExtra("extra_reminder", GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .setPrettyPrinting()
                        .registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
                        .registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
                        .create()
                        .toJson(reminder))
                    it.putExtra("extra_start_send", false)
                }
                startActivity(intent)
            } else if (action != null && action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED, ignoreCase = true)) {
                try {
                    // Reads the first record of the first NDEF message; the first three characters
                    // of its payload are skipped before the rest is parsed as ReminderResponse
                    // JSON. Only the description of the first reminder is used, and the time is
                    // set to the next hour.
                    val rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)!!
                    val msg = rawMsgs[0] as NdefMessage
                    val records = msg.records
                    val record = records[0]
                    val payload = record.payload
                    val payloadJson = String(payload, Charsets.UTF_8)
                    val gson = GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .setPrettyPrinting()
                        .registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
                        .registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
                        .create()
                    val response = gson.fromJson(payloadJson.substring(3), ReminderResponse::class.java)
                    val description = response.reminders!![0].description!!
                    val timeWrapper = TimeWrapper().also {
                        it.shiftMillis(0)
                        it.toNextHour()
                    }
                    val reminder = Reminder(
                        dateCreate = Calendar.getInstance(),
                        dateFire = timeWrapper.calendar,
                        status = "NEW",
                        description = description
                    )
                    val intent = Intent(this, ReminderDetailsActivity::class.java).also {
                        it.putExtra("extra_reminder", GsonBuilder()
                            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                            .setPrettyPrinting()
                            .registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
                            .registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
                            .create()
                            .toJson(reminder))
                        it.putExtra("extra_start_send", false)
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    launchWithDefaults(this)
                }
            } else {
                val action1 = getIntent().action
                if (action1 != null && action1.equals(Intent.ACTION_SEND, ignoreCase = true)) {
                    // Only non-empty plain text becomes the description; every other shared type
                    // and every other action opens a blank reminder.
                    if (getIntent().type == "text/plain") {
                        val description = getIntent().getStringExtra(Intent.EXTRA_TEXT)
                        if (description != null && description.length > 0) {
                            val timeWrapper = TimeWrapper().also {
                                it.shiftMillis(0)
                                it.toNextHour()
                            }
                            val reminder = Reminder(
                                dateCreate = Calendar.getInstance(),
                                dateFire = timeWrapper.calendar,
                                status = "NEW",
                                description = description
                            )
                            val intent = Intent(this, ReminderDetailsActivity::class.java).also {
                                it.putExtra("extra_reminder", GsonBuilder()
                                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                                    .setPrettyPrinting()
                                    .registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
                                    .registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
                                    .create()
                                    .toJson(reminder))
                                it.putExtra("extra_start_send", false)
                            }
                            startActivity(intent)
                        } else {
                            launchWithDefaults(this)
                        }
                    } else {
                        launchWithDefaults(this)
                    }
                } else {
                    launchWithDefaults(this)
                }
            }
            // Finishing inside onCreate makes the system skip onStart, onResume and onPause for
            // this instance, and those read the model and binding that this path never assigns.
            finish()
            return
        }

        dialogs = dialogViewModel
        model = getViewModel(ReminderDetailsViewModel::class.java).also {
            // Must read with the same Gson configuration that wrote the extra.
            it.reminder = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .setPrettyPrinting()
                .registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
                .registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
                .create()
                .fromJson(
                    getIntent().getStringExtra("extra_reminder"),
                    Reminder::class.java
                )
            // pendingSnooze comes from "extra_start_send" and defaults to false when the extra is
            // absent.
            it.pendingSnooze = getIntent().getBooleanExtra("extra_start_send", false)
        }.also {
            // The fire time is rounded to the minute before timeWrapper copies it, so the pickers
            // start on a whole minute.
            it.reminder.dateFire = TimeWrapper(it.reminder.dateFire).apply { roundToMinutes(1) }.calendar
            it.timeWrapper = TimeWrapper(it.reminder.dateFire)

            // Labels start at the fire date when isPast() is true and at the current time
            // otherwise.
            val timeWrapper = if (it.timeWrapper.isPast()) TimeWrapper(it.timeWrapper) else TimeWrapper()

            // One label per day, 1001 days ahead
            val labels = ArrayList<String>()
            // Each label is produced from the wrapper and the wrapper is then moved a day ahead,
            // so index i labels the start day plus i days.
            for (i in 0..1000) {
                labels.add(timeWrapper.getRelativeDayLabel(it.getApplication<Application>()))
                timeWrapper.shiftMillis(DateUtils.DAY_IN_MILLIS)
            }
            it.daysArray = labels.toTypedArray<String>()
        }

        // Setting the view model on the binding lets the layout send its clicks to the model
        // events observed below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_details)
        binding.setViewModel(model)

        var description: String? = model.reminder.description
        if (description != null && description.length > 0) {
            binding.descriptionEditText.setText(model.reminder.description)
        }

        // The cursor goes to the end of the text, and to 0 when it is empty.
        binding.descriptionEditText.setSelection(binding.descriptionEditText.text.length)

        // Every view-model event is observed with this activity as lifecycle owner, wrapped in
        // ConsumableEventObserver.
        model.toggleClicks.observe(this, ConsumableEventObserver(ReminderDetailsActionLambda(0, this)))
        model.doneClicks.observe(this, ConsumableEventObserver(ReminderDetailsActionLambda(1, this)))
        model.contactClicks.observe(this, ConsumableEventObserver(ReminderDetailsActionLambda(2, this)))
        model.phoneClicks.observe(this, ConsumableEventObserver(ReminderDetailsActionLambda(3, this)))
        model.periodClicks.observe(this, ConsumableEventObserver(ReminderDetailsActionLambda(4, this)))
        model.closeClicks.observe(this, ConsumableEventObserver(ReminderDetailsActionLambda(5, this)))
        model.keyboardVisible.observe(this, ConsumableEventObserver(DoneButtonLambda(0, this)))
        model.keyboardHeight.observe(this, ConsumableEventObserver(MenuAnimationHandler(this)))
        // Earlier callbacks are removed first, so a view model kept across recreation never holds
        // two RevealViewsTask posts. onPause also removes them, so pausing within 1500 ms drops the
        // task.
        model.handler.removeCallbacksAndMessages(null)
        model.handler.postDelayed(RevealViewsTask(model), 1500)
        model.saveEvent.observe(this, ConsumableEventObserver(DoneButtonLambda(1, this)))
        model.sendEvent.observe(this, ConsumableEventObserver(DoneButtonLambda(2, this)))
        model.saved.observe(this, ConsumableEventObserver(ReminderAddedLambda(0, this)))
        model.bundleEvent.observe(this, ConsumableEventObserver(ShareResultHandler(this)))
        model.revealViews.observe(this, ConsumableEventObserver(ReminderAddedLambda(1, this)))
        dialogs.phoneNumber.observe(this, ConsumableEventObserver(PhoneNumberSelectedHandler(this)))

        // On narrow screens the spring and container start fully transparent, and layout passes
        // are watched to detect the soft keyboard.
        if (resources.getBoolean(R.bool.screen_is_narrow)) {
            binding.spring.alpha = 0f
            binding.viewContainer.alpha = 0f
            val cb = KeyboardVisibilityListener(this)
            binding.root.viewTreeObserver.addOnGlobalLayoutListener(cb)
        }

        // Send mode hides the toggle and replaces its space with a 16 dp start padding on the
        // description. At density 2.0 that gives 32 px. The menu becomes invisible but keeps its
        // layout space, and the done button shows a send icon.
        if (model.pendingSnooze) {
            binding.toggleButton.visibility = View.GONE
            val scale = resources.displayMetrics.density
            val px = (16 * scale).toInt()
            binding.descriptionEditText.setPaddingRelative(px, 0, 0, 0)
            binding.menuContainer.visibility = View.INVISIBLE
            binding.doneButton.setImageResource(R.drawable.ic_send_dark)
        }

        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val decorView = window.decorView
        // The stable-layout flag is ORed in, so flags already set on the decor view are kept.
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        AnalyticsSetup.initialize(this)
    }

    override fun onPause() {
        // Drops a RevealViewsTask not yet run, matching the removal before posting in onCreate.
        model.handler.removeCallbacksAndMessages(null)
        // An empty reminder is discarded when the screen is left, unless a result from another
        // screen is awaited.
        if (!awaitingResult) {
            if (binding.descriptionEditText.text.length == 0) {
                finish()
            }
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            2 -> {
                // A denied or cancelled request, with no grant results, does nothing. A grant
                // opens a phone-number picker whose result comes back as request 1.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(Intent.ACTION_PICK).also {
                        it.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE)
                    }
                    startActivityForResult(intent, 1)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Focus goes to the description each time the screen resumes.
        binding.descriptionEditText.requestFocus()

        val hours24 = DateFormat.is24HourFormat(this)

        // Pickers and their listeners are set up again on every resume, so a change to the
        // 12/24-hour setting while paused applies to the hour range and the AM/PM picker.
        Dialogs.setupNumberPicker(
            binding.numberPickerDay, 0, 999,
            model.daysArray, false, true
        )
        binding.numberPickerDay.setOnValueChangedListener(NumberChangeListener(0, this))
        Dialogs.setupNumberPicker(
            binding.numberPickerHours, if (hours24) 0 else 1, if (hours24) 23 else 12,
            null, true, false
        )
        // In 12-hour mode the picker wraps between 12 and 1, and 12 is counted as 0 there so the
        // hour shift stays one step. For example, 12 to 1 becomes 0 to 1, shifting +1 hour instead
        // of -11; 1 to 12 becomes 1 to 0, shifting -1 hour.
        binding.numberPickerHours.setOnValueChangedListener(NumberPicker.OnValueChangeListener { picker: NumberPicker, oldVal: Int, newVal: Int ->
            val correctedOldVal = if (oldVal == 12 && newVal == 1) 0 else oldVal
            val correctedNewVal = if (newVal == 12 && oldVal == 1) 0 else newVal
            model.timeWrapper.shiftMillis(DateUtils.HOUR_IN_MILLIS * (correctedNewVal - correctedOldVal))
            // A 12-hour change that touches 12 crosses noon or midnight, so all picker values are
            // rewritten to bring AM/PM in line.
            val hasChangeInAmPm = hours24 == false && (oldVal == 12 || newVal == 12)
            updatePickers(hasChangeInAmPm)
        })
        Dialogs.setupNumberPicker(
            binding.numberPickerMinutes, 0, 59,
            null, true, false
        )
        binding.numberPickerMinutes.setOnValueChangedListener(NumberChangeListener(1, this))
        val labelPair = arrayOf<String>(getString(R.string.am), getString(R.string.pm))
        Dialogs.setupNumberPicker(
            binding.numberPickerAmPm, 0, 1,
            labelPair, false, true
        )
        binding.numberPickerAmPm.setOnValueChangedListener(NumberChangeListener(2, this))

        // These are the text fields inside the number pickers, looked up by the picker library's
        // own input id.
        val hoursInput = binding.numberPickerHours.findViewById<EditText>(R.id.np__numberpicker_input)
        val minutesInput = binding.numberPickerMinutes.findViewById<EditText>(R.id.np__numberpicker_input)
        // Done on the hour field, or typing its second digit, moves focus to the minute field.
        hoursInput.setOnEditorActionListener(EditorActionListener(minutesInput))
        hoursInput.addTextChangedListener(FocusTextWatcher(minutesInput))

        updatePickers(true)
    }

    /**
     * A weak reference is held so that the layout listener, registered on the root view, does not
     * keep a finished activity reachable.
     */
    class KeyboardVisibilityListener(activity: ReminderDetailsActivity) : ViewTreeObserver.OnGlobalLayoutListener {
        private val activityRef: WeakReference<ReminderDetailsActivity> = WeakReference(activity)

        override fun onGlobalLayout() {
            val activity = activityRef.get() ?: return
            val height = activity.window?.decorView?.height ?: 0

            val r = Rect()
            val decorView = activity.window?.decorView
            decorView?.getWindowVisibleDisplayFrame(r)

            val container = activity.binding.viewContainer
            // Distance from the container's bottom to the visible frame's bottom, plus the status
            // bar height when that resource exists.
            var heightDiff = container.bottom - r.bottom

            val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                heightDiff += activity.resources.getDimensionPixelSize(resourceId)
            }

            val viewModel = activity.model
            // Counts as open when the difference exceeds 15% of the window height. For example,
            // with a 2000 px decor view the threshold is 300 px, so an 800 px difference is open.
            val isOpen = heightDiff > height * 0.15
            if (isOpen) {
                val last = viewModel.keyboardHeight.value
                // A new height is posted only when none was posted yet or the last one was not yet
                // handled; visibility is posted on every layout pass.
                if (last == null || !last.handled) {
                    viewModel.keyboardHeight.postValue(ConsumableEvent<Int>(heightDiff))
                }
            }
            viewModel.keyboardVisible.postValue(ConsumableEvent<Boolean>(isOpen))
        }
    }

    /**
     * kind selects the picker: 0 for day, 1 for minutes, 2 for AM/PM. Any other value throws.
     */
    class NumberChangeListener(
        private val kind: Int,
        private val activity: ReminderDetailsActivity
    ) : NumberPicker.OnValueChangeListener {

        override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
            when (kind) {
                0 -> {
                    // Moves the time by whole days equal to the picker step. For example, day
                    // value 3 to 5 adds two days.
                    activity.model.timeWrapper.shiftMillis((newVal - oldVal) * DateUtils.DAY_IN_MILLIS)
                    activity.updatePickers(false)
                }
                1 -> {
                    activity.model.timeWrapper.shiftMillis(DateUtils.MINUTE_IN_MILLIS * (newVal - oldVal))
                    activity.updatePickers(false)
                }
                2 -> {
                    // Each step is 43,200,000 ms, which is twelve hours: AM to PM adds twelve
                    // hours and PM to AM subtracts them.
                    activity.model.timeWrapper.shiftMillis((newVal - oldVal) * 43200000L)
                    // With the hour picker on 12, pickers are rewritten from the time after the
                    // twelve-hour move.
                    val hoursChanged = activity.binding.numberPickerHours.value == 12
                    activity.updatePickers(hoursChanged)
                }
                else -> throw NullPointerException()
            }
        }
    }

    class EditorActionListener(
        private val text: EditText
    ) : TextView.OnEditorActionListener {
        /**
         * Consumes only the Done action by moving focus; any other action returns false and keeps
         * the default handling.
         */
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId != EditorInfo.IME_ACTION_DONE) return false
            text.requestFocus()
            return true
        }
    }

    class FocusTextWatcher(
        private val text: EditText
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        /**
         * Fires when exactly one character is inserted at index 1, which is the second digit typed
         * into an empty or one-digit field. For example, typing "1" then "2" moves focus to the
         * minute field.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (start == 1 && before == 0 && count == 1) {
                text.requestFocus()
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    companion object {
        @JvmStatic
        fun fillReminder(activity: ReminderDetailsActivity, reminder: Reminder) {
            activity.binding.numberPickerHours.findViewById<EditText>(R.id.np__numberpicker_input).clearFocus()
            activity.binding.numberPickerMinutes.findViewById<EditText>(R.id.np__numberpicker_input).clearFocus()

            if (activity.binding.descriptionEditText.text.length > 0) {
                AnalyticsSetup.analytics?.logEvent("NEW_RMNDR_ADDED_DESCRIPTION", Bundle.EMPTY)
                reminder.description = activity.binding.descriptionEditText.text.toString()
            } else {
                // An empty field always clears the description, even if the reminder had one.
                reminder.description = ""
            }

            // The fire time comes from model.timeWrapper, the value the pickers have been editing.
            reminder.dateFire = activity.model.timeWrapper.calendar
            reminder.status = "NEW"

            val alarmData = reminder.extraAlarmData
            if (alarmData != null && alarmData.isNotEmpty()) {
                // Keeps the day count and replaces the second field with the new fire time in ISO
                // form. For example, "7;old" becomes "7;" plus the formatted time. Anything after
                // the second field is dropped.
                val parts = alarmData.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.size >= 2) {
                    val days = parts[0]
                    val t = TimeWrapper(reminder.dateFire).formatIso()
                    reminder.extraAlarmData = "$days;$t"
                }
            }
        }

        /**
         * context is not used; the result is a blank reminder due at the next hour.
         */
        fun newReminder(context: Context): Reminder {
            return buildReminder("", null, 0L)
        }

        /**
         * With no start time and no offset, the time moves to the next hour. In every other case
         * the offset is added to the start, or to now, and the result is rounded to the minute.
         * For example, millis 3600000 with no wrapper gives now plus one hour, rounded.
         */
        fun buildReminder(description: String, timeWrapper: TimeWrapper?, millis: Long): Reminder {
            val newTimeWrapper = if (timeWrapper == null) TimeWrapper() else TimeWrapper(timeWrapper)
            newTimeWrapper.shiftMillis(millis)
            if (millis == 0L && timeWrapper == null) newTimeWrapper.toNextHour() else newTimeWrapper.roundToMinutes(1)
            return Reminder(
                dateCreate = Calendar.getInstance(),
                dateFire = newTimeWrapper.calendar,
                status = "NEW",
                description = description
            )
        }

        /**
         * send is passed as "extra_start_send", which turns on send mode in onCreate.
         */
        fun startDetails(sourceActivity: Activity, view: View?, reminder: Reminder, send: Boolean) {
            val intent = Intent(sourceActivity, ReminderDetailsActivity::class.java).also {
                it.putExtra("extra_reminder", BaseActivity.toJson(reminder))
                it.putExtra("extra_start_send", send)
            }
            sourceActivity.startActivity(intent)
        }

        /**
         * With no arguments this opens a blank reminder due at the next hour, the fallback used by
         * onCreate.
         */
        fun launchWithDefaults(sourceActivity: Activity, initial: TimeWrapper? = null, interval: Long = 0L) {
            startDetails(sourceActivity, null, buildReminder("", initial, interval), false)
        }

        /**
         * No "extra_start_send" is written, so the new screen reads its default of false.
         */
        fun startWithDescription(sourceActivity: Activity, description: String) {
            val intent = Intent(sourceActivity, ReminderDetailsActivity::class.java).also {
                val reminder = newReminder(sourceActivity).also {
                    it.description = description
                }
                it.putExtra("extra_reminder", BaseActivity.toJson(reminder))
            }
            sourceActivity.startActivity(intent)
        }
    }
}
