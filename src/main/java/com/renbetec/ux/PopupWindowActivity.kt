/*
 * Puts the reminders that are going off right now on a card list that can show over the lock
 * screen and turn the screen on, and keeps it in step with ReminderViewModel. Each list the model
 * posts rebuilds the cards. Each complete, snooze or call click goes to the model through
 * ReminderClickListener and comes back as a one-shot event that fades a card out, opens the snooze
 * sheet or starts an activity. The snooze sheet and the custom-time dialog report through the
 * shared dialog view model, and their snoozes run on the model's executor. Once the model reports
 * the list empty, close() stops the sound and finishes, either at once or after the interstitial
 * ad is dismissed.
 */
package com.renbetec.ux

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.core.AnalyticsSetup
import app.core.ConsumableEventObserver
import app.core.DateTimeFormats.TimeWrapper
import app.databinding.layout.ActivatedBindingBase
import app.dialogs.SnoozeDialogFragment
import app.dialogs.SnoozeSheetDialogFragment
import app.reminder.ui.AdLoadCallback
import app.reminder.ui.BaseActivity
import app.reminder.ui.PopupAnimatorListener
import app.reminder.ui.ReminderViewModel
import app.reminder.ui.ScaleInAnimatorListener
import app.reminder.ui.SnoozeEveningTask
import app.reminder.ui.SnoozeLastTask
import app.reminder.ui.SnoozeLunchTask
import app.reminder.ui.SnoozeMorningTask
import app.reminder.ui.SnoozeOtherTask
import app.reminder.ui.SnoozeAllTask
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize
import com.mopub.mobileads.MoPubInterstitial
import com.renbetec.R
import com.renbetec.room.Reminder
import com.renbetec.service.PlaybackService
import unnamed.ReminderClickListener

/**
 * The alarm popup: one card per activated reminder (complete, snooze, call), snooze all, and mute.
 * AlarmService and the notification receivers start it with "com.renbetec.EXTRA_MUTE".
 */
class PopupWindowActivity : BaseActivity() {

    /**
     * The data-bound layout with the card container, mute card and images; it is set in onCreate
     * before any observer uses it.
     */
    lateinit var binding: ActivatedBindingBase
    lateinit var model: ReminderViewModel
    /**
     * Created only when the ad-unit event arrives and loaded at once; close() shows it if it is
     * ready, and onDestroy destroys it.
     */
    var interstitial: MoPubInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set before the layout is inflated below, or the cards would use the
        // manifest theme.
        setTheme(prefs.getAppTheme().activatedTheme)
        // These window flags let the popup come up over the keyguard and wake and hold the screen
        // while reminders are ringing.
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)

        model = getViewModel(ReminderViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_activated)
        binding.setViewModel(model)
        // The extra defaults to false, so a missing extra leaves the mute card visible.
        binding.muteCard.visibility = if (intent.getBooleanExtra("com.renbetec.EXTRA_MUTE", false)) View.GONE else View.VISIBLE

        // A whole new list replaces every card, not just the ones that changed.
        model.mainToScreenActivatedRemindersMessage.observe(this, { showReminders(it) })
        // Fires when no activated reminder is left, and that ends the popup.
        model.mutableEmpty.observe(this, ConsumableEventObserver<Unit> { close() })
        model.completeReminder.observe(this, ConsumableEventObserver<Reminder> { removeCard(it) })
        // One reminder snoozed from its card and the snooze-all list below both open the same
        // sheet, so both paths end in the same dialog events.
        model.snoozeReminder.observe(this, ConsumableEventObserver<Reminder> { showSnoozeSheet(listOf(it)) })
        model.mutableReminders.observe(this, ConsumableEventObserver<List<Reminder>> { showSnoozeSheet(it) })
        // A null reminder means all of them were snoozed, so every card is faded out.
        model.mutableSnoozedReminder.observe(this, ConsumableEventObserver<Reminder?> { r ->
            if (r != null) removeCard(r) else cards().forEach { removeCard(it.tag as Reminder) }
        })
        model.callIntent.observe(this, ConsumableEventObserver { intent ->
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // no dialer: the reminder stays on the popup
            }
        })
        // The message is logged as the event name, with an empty parameter bundle.
        model.mutableSnoozeMessage.observe(this, ConsumableEventObserver { AnalyticsSetup.analytics.logEvent(it, Bundle.EMPTY) })
        // the left image snoozes all activated reminders, the right one mutes the sound
        model.snoozeAllClicks.observe(this, ConsumableEventObserver<Unit> { model.executor.execute(SnoozeAllTask(model)) })
        // Stops the alarm sound and hides the mute card, which cannot be used a second time.
        model.muteClicks.observe(this, ConsumableEventObserver<Unit> {
            PlaybackService.stop(this)
            binding.muteCard.visibility = View.GONE
        })

        // the snooze sheet's choices (SheetClickListener) and the custom time (SnoozeDialogFragment)
        val dialogs = dialogViewModel
        // The fixed-minute choices call the model directly; for example, snooze30Min snoozes the
        // posted list by 30 minutes.
        dialogs.snooze15Min.observe(this, ConsumableEventObserver { model.snoozeReminders(15, it) })
        dialogs.snooze30Min.observe(this, ConsumableEventObserver { model.snoozeReminders(30, it) })
        dialogs.snooze45Min.observe(this, ConsumableEventObserver { model.snoozeReminders(45, it) })
        dialogs.snooze60Min.observe(this, ConsumableEventObserver { model.snoozeReminders(60, it) })
        // Morning, lunch and evening snoozes run as tasks on the model's executor, not on the main
        // thread.
        dialogs.snoozeMorning.observe(this, ConsumableEventObserver { model.executor.execute(SnoozeMorningTask(model, it)) })
        dialogs.snoozeLunch.observe(this, ConsumableEventObserver { model.executor.execute(SnoozeLunchTask(model, it)) })
        dialogs.snoozeEvening.observe(this, ConsumableEventObserver { model.executor.execute(SnoozeEveningTask(model, it)) })
        // With no stored last snooze date the choice does nothing, and the cards stay up.
        dialogs.snoozeLast.observe(this, ConsumableEventObserver { list ->
            val last = model.snoozeSettings.getLastSnoozeDate()
            if (last != null) model.executor.execute(SnoozeLastTask(model, list, last))
        })
        // Opens the custom-time dialog, seeded with the current time in ISO form and the reminders
        // as JSON; its OK comes back through snoozeOtherTime.
        dialogs.snoozeOther.observe(this, ConsumableEventObserver { list ->
            SnoozeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("extra_time", TimeWrapper().formatIso())
                    putString("extra_reminder_list", BaseActivity.toJson(list))
                }
            }.show(supportFragmentManager, "snooze_other")
        })
        dialogs.snoozeOtherTime.observe(this, ConsumableEventObserver { model.executor.execute(SnoozeOtherTask(model, it.reminders, it.time)) })

        // ads (not for pro): the Amazon bid, then MoPub; the interstitial shows when the popup closes
        if (!prefs.isPro()) {
            // The ad-unit id arrives as an event once the bid below has answered.
            model.mutableMessage.observe(this, ConsumableEventObserver { adUnit ->
                interstitial = MoPubInterstitial(this, adUnit).apply {
                    interstitialAdListener = model.interstitialListener
                    load()
                }
            })
            // When an interstitial is shown, close() leaves finishing to this dismissal event.
            model.interstitialDismissedEvent.observe(this, ConsumableEventObserver<Unit> { finish() })
            // AdLoadCallback receives the bid result through the model.
            DTBAdRequest().apply { setSizes(DTBAdSize(320, 480, "YOUR_APS_SLOT_UUID")) }.loadAd(AdLoadCallback(model))
        }

        // Skipped when restoring saved state, so a recreated popup does not load the reminders
        // again.
        if (savedInstanceState == null) {
            model.loadReminders(true)
        }
        AnalyticsSetup.initialize(this)
    }

    /**
     * Only children tagged with a Reminder count as cards, so the other views in the container are
     * never removed by showReminders or removeCard.
     */
    private fun cards(): List<View> = (0 until binding.linearLayout.childCount)
            .map { binding.linearLayout.getChildAt(it) }.filter { it.tag is Reminder }

    /**
     * One card per reminder, in the font size the settings choose.
     */
    private fun showReminders(reminders: List<Reminder>) {
        // Old cards are removed first, so a repeated list does not show duplicates.
        cards().forEach { binding.linearLayout.removeView(it) }
        val inflater = LayoutInflater.from(this)
        for (reminder in reminders) {
            // attachToRoot is false here so the card can be set up fully before addView adds it.
            val card = inflater.inflate(prefs.getFontSize().activatedReminderLayout, binding.linearLayout, false)
            card.tag = reminder
            card.findViewById<TextView>(R.id.activated_time).text = TimeWrapper(reminder.dateFire).getShortTime(this, false)
            card.findViewById<TextView>(R.id.activated_description).text = reminder.description
            // The first argument picks the action per button: 0 on complete, 1 on snooze, 2 on
            // call.
            card.findViewById<View>(R.id.activated_complete).setOnClickListener(ReminderClickListener(0, this, reminder))
            card.findViewById<View>(R.id.activated_snooze).setOnClickListener(ReminderClickListener(1, this, reminder))
            val call = card.findViewById<View>(R.id.activated_call)
            // The call button shows only when both extraAction and extraUri are set.
            call.visibility = if (reminder.extraAction != null && reminder.extraUri != null) View.VISIBLE else View.GONE
            call.setOnClickListener(ReminderClickListener(2, this, reminder))
            // Starting from alpha 0, the card fades in over 300 ms.
            card.alpha = 0f
            binding.linearLayout.addView(card)
            card.animate().alpha(1f).setDuration(300).setListener(ScaleInAnimatorListener(binding.leftImage)).start()
        }
    }

    /**
     * Fades the reminder's card out; PopupAnimatorListener removes it and reports the last one.
     */
    private fun removeCard(reminder: Reminder) {
        // Matches by id, so any Reminder with the same id finds the card; with no such card the
        // method returns, and a repeated event does nothing.
        val card = cards().firstOrNull { (it.tag as Reminder).id == reminder.id } ?: return
        card.animate().alpha(0f).setDuration(300).setListener(PopupAnimatorListener(this, card)).start()
    }

    /**
     * An empty list opens no sheet; otherwise the reminders go to the sheet as a JSON argument.
     */
    private fun showSnoozeSheet(reminders: List<Reminder>) {
        if (reminders.isEmpty()) return
        SnoozeSheetDialogFragment().apply {
            arguments = Bundle().apply { putString("extra_reminder_list", BaseActivity.toJson(reminders)) }
        }.show(supportFragmentManager, "snooze")
    }

    /**
     * Stops the sound first, so it ends even while the ad is showing.
     */
    private fun close() {
        PlaybackService.stop(this)
        val ad = interstitial
        // The ad shows only if it is loaded, the model has not marked it unavailable, and it has
        // not been shown yet; in any other case the popup finishes at once.
        if (ad != null && ad.isReady && !model.adUnavailable && !model.interstitialShown) {
            ad.show()
        } else {
            finish()
        }
    }

    /**
     * Destroys the ad and releases the shared wake lock if it is still held, so the screen is no
     * longer kept on after the popup.
     */
    override fun onDestroy() {
        interstitial?.destroy()
        wakeLock?.let { if (it.isHeld) it.release() }
        super.onDestroy()
    }

    companion object {
        /**
         * A single lock held in the companion object, shared by every popup instance and by its
         * callers.
         */
        private var wakeLock: PowerManager.WakeLock? = null

        /**
         * The one wake lock that turns the screen on for the popup; AlarmService acquires it with a
         * timeout and the popup releases it when it closes.
         */
        @Suppress("DEPRECATION")
        @JvmStatic
        fun getWakeLock(context: Context): PowerManager.WakeLock? {
            // The lock is created on the first call and reused after that; it stays null if no
            // PowerManager is returned.
            if (wakeLock == null) {
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
                wakeLock = pm?.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, "renbetec:popup")
            }
            return wakeLock
        }
    }
}
