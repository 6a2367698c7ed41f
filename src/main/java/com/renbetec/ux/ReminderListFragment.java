/*
 * Shows either the completed reminders (listType 2) or the not-completed ones (listType 3) and
 * turns item taps into a selection whose actions complete, snooze, delete, edit, move or call.
 * Every reload goes through scheduleReload, whose DelayedReloadHandler hands on the loader id that
 * d_ builds for the current listType, and the a(loader, data) callback fills the adapter. Actions
 * pass their work to LocalService with a MessageBox; on status 2 the box closes actionMode and
 * schedules another reload. Nested helpers reach the fragment only through weak references and
 * return early when it is gone or its l() check fails.
 */
package com.renbetec.ux;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.v4.app.t;
import android.support.v4.view.p;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbetec.R;
import com.renbetec.io.model.Reminder;
import com.renbetec.provider.contract.ReminderContract;
import com.renbetec.service.LocalService;
import com.renbetec.service.MessageBox;
import com.renbetec.util.Analytics;
import com.renbetec.util.CursorMapper;
import com.renbetec.util.DateHelper;
import com.renbetec.util.Preferences;
import com.renbetec.util.dialog.ConfirmDialog;
import com.renbetec.util.dialog.DialogHost;
import com.renbetec.util.dialog.PickerHost;
import com.renbetec.util.dialog.ReminderDialogHost;
import com.renbetec.util.dialog.ReminderMoveDialog;
import com.renbetec.util.dialog.SnoozeDialog;
import com.renbetec.ux.base.BaseFragment;
import com.renbetec.ux.base.ListDecoration;
import com.renbetec.ux.base.ReminderAdapter;
import com.renbetec.ux.base.ReminderListLayoutManager;
import com.renbetec.ux.base.SwipeCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderListFragment extends BaseFragment
						implements t.a,
							Toolbar.c,
							DialogHost.DialogListener,
							PickerHost.PickerListener,
							ReminderDialogHost.PhoneSelectListener,
							ReminderAdapter.AdapterListener {
	private static final String TAG = ReminderListFragment.class.getSimpleName();

	/**
	 * Active list: listType 3, which the reload handler maps to loader 4 (every status except
	 * COMPLETED), with section rows requested.
	 */
	public static android.support.v4.app.g newActiveInstance() {
		android.support.v4.app.g fragment = new ReminderListFragment();
		Bundle args = new Bundle();
		args.putInt("extra_type", 3);
		args.putBoolean("extra_need_sections", true);
		fragment.e(args);

		return fragment;
	}

	/**
	 * Completed list: listType 2, loaded through loader 3 (status COMPLETED); the delete-all and
	 * auto-delete menu entries appear only for this type.
	 */
	public static android.support.v4.app.g newCompletedInstance() {
		android.support.v4.app.g fragment = new ReminderListFragment();
		Bundle args = new Bundle();
		args.putInt("extra_type", 2);
		args.putBoolean("extra_need_sections", true);
		fragment.e(args);

		return fragment;
	}

	/**
	 * Builds and updates the menu inflated from reminder_list_am; one instance is created in the
	 * constructor and handed to f().a(...) each time updateActionMode needs a new actionMode.
	 */
	private static final class ActionModeCallback implements android.support.v7.view.b.a {

		private WeakReference<ReminderListFragment> fragmentRef;

		public ActionModeCallback(ReminderListFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public boolean a(android.support.v7.view.b mode, Menu menu) {
			ReminderListFragment fragment = fragmentRef.get();
			// Every callback here returns early when the fragment has been collected or fails its
			// l() check, so no view or adapter field is read in that state.
			if (fragment == null || !fragment.l()) {
				return false;
			}

			MenuInflater inflater = fragment.i().getMenuInflater();
			inflater.inflate(R.menu.reminder_list_am, menu);

			return true;
		}

		@Override
		public void a(android.support.v7.view.b mode) {
			ReminderListFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.l()) {
				return;
			}

			// On teardown the button bar slides down by its own height over 300 ms and is set GONE
			// when the animation ends or is cancelled, so the next b() call sees GONE and slides
			// it back in.
			final LinearLayout bar = fragment.actionBar;
			ObjectAnimator anim = ObjectAnimator.ofFloat(bar, Toolbar.TRANSLATION_Y, 0, bar.getHeight());
			anim.setDuration(300L);
			anim.setInterpolator(new AccelerateInterpolator());
			anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					bar.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					bar.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			anim.start();
			// Clearing the selection and nulling actionMode makes the next selection in
			// updateActionMode obtain a fresh mode instead of reusing this one.
			fragment.adapter.selectedItems.clear();
			fragment.refreshVisibleItems();
			fragment.actionMode = null;
		}

		@Override
		public boolean b(android.support.v7.view.b mode, Menu menu) {
			ReminderListFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.l()) {
				return false;
			}

			// When the screen_is_narrow resource flag is true, the actions appear only in the
			// button bar: it is made visible, slides up from its measured height to 0, and all six
			// menu items are hidden.
			if (fragment.j().getBoolean(R.bool.screen_is_narrow)) {
				final LinearLayout bar = fragment.actionBar;
				if (bar.getVisibility() == View.GONE) {
					bar.setVisibility(View.VISIBLE);
					// A GONE view has no laid-out height, so it is measured here to get the
					// distance to start the slide from.
					bar.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					int initialTranslationY = bar.getMeasuredHeight();
					p.a(bar, initialTranslationY);
					ObjectAnimator anim = ObjectAnimator.ofFloat(bar, Toolbar.TRANSLATION_Y, initialTranslationY, 0);
					anim.setDuration(300L);
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					anim.start();
				}

				menu.findItem(R.id.menu_reminder_list_am_done).setVisible(false);
				menu.findItem(R.id.menu_reminder_list_am_snooze).setVisible(false);
				menu.findItem(R.id.menu_reminder_list_am_edit).setVisible(false);
				menu.findItem(R.id.menu_reminder_list_am_more).setVisible(false);
				menu.findItem(R.id.menu_reminder_list_am_call).setVisible(false);
				menu.findItem(R.id.menu_reminder_list_am_delete).setVisible(false);
			} else {
				// Otherwise the menu carries the actions: edit and more need fewer than two
				// selected items, and call also needs the first one to have an extraAction.
				// Example: positions [4] with extraAction set shows all six; [4, 7] hides edit,
				// more and call.
				List<Integer> checkedItem = fragment.adapter.getSelectedPositions();
				boolean singleSelection = checkedItem.size() < 2;
				boolean hasExtraAction = checkedItem.size() > 0 && fragment.adapter.items.get(checkedItem.get(0)).extraAction != null;

				menu.findItem(R.id.menu_reminder_list_am_done).setTitle(R.string.complete).setVisible(true);
				menu.findItem(R.id.menu_reminder_list_am_delete).setVisible(true);
				menu.findItem(R.id.menu_reminder_list_am_snooze).setTitle(R.string.snooze).setVisible(true);
				menu.findItem(R.id.menu_reminder_list_am_edit).setVisible(singleSelection);
				menu.findItem(R.id.menu_reminder_list_am_more).setVisible(singleSelection);
				menu.findItem(R.id.menu_reminder_list_am_call).setVisible(singleSelection && hasExtraAction);
			}
			return true;
		}

		@Override
		public boolean a(android.support.v7.view.b mode, MenuItem item) {
			ReminderListFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.l()) {
				return false;
			}

			// Menu taps are routed by id through the fragment's a overload exactly like the
			// button-bar clicks set up in the view creation, so both share one action switch.
			return fragment.a(new android.support.v7.view.menu.a(fragment.i(), item.getItemId(), null));
		}
	}

	/**
	 * Receives the single delayed message posted by scheduleReload; the message content is ignored
	 * and only listType decides which loader id is handed on.
	 */
	private static final class DelayedReloadHandler extends Handler {
		private WeakReference<ReminderListFragment> fragmentRef;

		public DelayedReloadHandler(ReminderListFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ReminderListFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.l()) {
				return;
			}

			t lm = fragment.o();

			// listType 2 maps to id 3 (COMPLETED rows) and 3 to id 4 (all other statuses); any
			// other type does nothing.
			switch(fragment.listType) {
				case 2:
				    lm.a(3, Bundle.EMPTY, fragment);
					break;
				case 3:
				    lm.a(4, Bundle.EMPTY, fragment);
					break;
			}
		}
	}

	/**
	 * Status sink for deletions; like the complete and snooze boxes it reacts only to status 2,
	 * closing actionMode and reloading after 300 ms.
	 */
	private static class RemoveMessageBox extends MessageBox {
		private WeakReference<ReminderListFragment> fragmentRef;

		public RemoveMessageBox(ReminderListFragment fragment) {
			super(new Handler());
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onStatusChanged(int status) {
			ReminderListFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.l()) {
				return;
			}

			if (status == 2) {
				fragment.dismissActionMode();
				fragment.scheduleReload(300L);
			}
		}
	}

	/**
	 * Used by toggleCompleteSelected, onPhoneNumberSelected, SnackbarCallback and the pending save
	 * in u(); status 2 closes actionMode and schedules a reload.
	 */
	private static class CompleteMessageBox extends MessageBox implements View.OnClickListener {

		private WeakReference<ReminderListFragment> fragmentRef;

		public CompleteMessageBox(ReminderListFragment fragment) {
			super(new Handler());
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void onStatusChanged(int status) {
			ReminderListFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.l()) {
				return;
			}

			if (status == 2) {
				fragment.dismissActionMode();
				fragment.scheduleReload(300L);
			}
		}
	}

	/**
	 * Registered in t() for com.renbetec.action_rescheduled and unregistered in u(). Each
	 * broadcast only reschedules a reload, so a burst collapses into one load.
	 */
	private static final class ReminderReceiver extends BroadcastReceiver {

		private WeakReference<ReminderListFragment> fragmentRef;

		public ReminderReceiver(ReminderListFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			ReminderListFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.l()) {
				return;
			}

			fragment.scheduleReload(300L);
		}
	}

	/**
	 * Its message must be set before the box is handed to DateHelper.snoozeReminders, since status
	 * 2 passes it to Snackbar together with rootView after scheduling the reload.
	 */
	public static class SnoozedMessageBox extends MessageBox {

		private WeakReference<ReminderListFragment> fragmentRef;
		public String message = "";

		public SnoozedMessageBox(ReminderListFragment fragment) {
			super(new Handler());
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onStatusChanged(int status) {
			ReminderListFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.l()) {
				return;
			}

			if (status == 2) {
				fragment.dismissActionMode();
				fragment.scheduleReload(300L);
				Snackbar.a(fragment.rootView, message, -1).a();
			}
		}
	}

	/**
	 * Keeps the Today option in step with scrolling, on the active list only: it is offered when
	 * adapter.todayPosition exists but lies outside the visible range.
	 */
	private static final class ListScrollListener extends RecyclerView.m {

		private WeakReference<ReminderListFragment> fragmentRef;

		public ListScrollListener(ReminderListFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void a(RecyclerView recyclerView) {
			ReminderListFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.l()) {
				return;
			}

			LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.reminderList.getLayoutManager();
			View topView = layoutManager.a(/* fromIndex */ 0, layoutManager.n(), true, false);
			int firstVisiblePosition = topView == null ? -1 : android.support.v7.widget.LinearLayoutManager.b(topView);
			View bottomView = layoutManager.a(/* fromIndex */ layoutManager.n() - 1, -1, true, false);
			int lastVisiblePosition = bottomView == null ? -1 : android.support.v7.widget.LinearLayoutManager.b(bottomView);
			if (fragment.listType == 3) {
				if (fragment.adapter.todayPosition == -1) {
					fragment.setShowToday(false);
				} else {
					// The upper bound is exclusive: with first 2 and last 8, todayPosition 8 still
					// shows Today while 2 through 7 hide it. With both ends -1 the test fails and
					// Today is shown.
					if (firstVisiblePosition <= fragment.adapter.todayPosition && fragment.adapter.todayPosition < lastVisiblePosition) {
						fragment.setShowToday(false);
					} else {
						fragment.setShowToday(true);
					}
				}
			}
		}
	}

	/**
	 * Decides what happens to pendingUndoReminders once its snackbar reports an event; a(event)
	 * and b(event) share one path.
	 */
	public static final class SnackbarCallback extends Snackbar.a {

		private WeakReference<ReminderListFragment> fragmentRef;

		public SnackbarCallback(ReminderListFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void a(int event) {
			b(event);
		}

		@Override
		public void b(int event) {
			ReminderListFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.l()) {
				return;
			}

			// Events 0, 2 and 3 write the pending reminders through LocalService.saveReminders
			// with completeMessageBox; event 1 drops them unsaved; any other code returns early
			// and leaves the list untouched.
			switch(event) {
				case 0:
				case 2:
				case 3:
					LocalService.saveReminders(fragment.i(), fragment.completeMessageBox, fragment.pendingUndoReminders, true, true);
					break;
				case 1:
					break;
				default:
					return;
			}
			fragment.pendingUndoReminders.clear();
		}
	};

	public static final class RefreshClickListener implements View.OnClickListener {

		private WeakReference<ReminderListFragment> fragmentRef;

		public RefreshClickListener(ReminderListFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onClick(View v) {
			ReminderListFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.l()) {
				return;
			}

			// A zero delay still goes through scheduleReload, so it also cancels any reload
			// already pending.
			fragment.scheduleReload(0L);
		}
	}

	/**
	 * 2 for completed, 3 for active; read in a(Bundle) with 3 as default and consulted by the
	 * reload handler, scroll listener, view setup and menus.
	 */
	int listType;
	private boolean needSections;
	/**
	 * One-shot request to select the focused reminder after the first load of loader 4 that
	 * contains it.
	 */
	private boolean activateActions;
	private boolean showToday;
	private Uri focusedReminderUri;
	public Preferences.AppContext preferences;
	/**
	 * Non-null only while a mode is open; ActionModeCallback's teardown sets it back to null.
	 */
	private android.support.v7.view.b actionMode;
	private ActionModeCallback actionModeCallback;
	private DelayedReloadHandler delayedReloadHandler;
	public View rootView;
	public RecyclerView reminderList;
	private LinearLayout actionBar;
	private TextView hintView;
	private SwipeCallback swipeCallback;
	private android.support.v7.widget.a.a touchHelper;
	private ListScrollListener scrollListener;
	public ReminderAdapter adapter;

	public Snackbar snackbar;
	/**
	 * Reminders waiting on the snackbar outcome; saved either by SnackbarCallback on events 0, 2
	 * and 3 or by u(), and cleared after either.
	 */
	public List<Reminder> pendingUndoReminders;
	public RefreshClickListener refreshClickListener;
	private LinearLayout secondaryBar;
	private View shadowView;

	/**
	 * Target of phone attachment; set by showMoreDialog and left in place after actionMode closes,
	 * so later phone callbacks still find it.
	 */
	public Reminder selectedReminder;

	private BroadcastReceiver reminderReceiver;

	public SnoozedMessageBox snoozeMessageBox1;
	public SnoozedMessageBox snoozeMessageBox2;
	public SnoozedMessageBox snoozeMessageBox3;
	public SnoozedMessageBox snoozeMessageBox4;
	public SnoozedMessageBox snoozeMessageBox5;
	public SnoozedMessageBox snoozeMessageBox6;
	public SnoozedMessageBox snoozeMessageBox7;
	/**
	 * Box whose message onSnoozeTimeSelected overwrites on every snooze.
	 */
	private SnoozedMessageBox snoozeMessageBoxScheduled;
	public CompleteMessageBox completeMessageBox;
	private RemoveMessageBox removeMessageBox;

	/**
	 * Every helper is created once per fragment instance and holds the fragment weakly, so later
	 * view rebuilds reuse the same listeners, boxes and receiver.
	 */
	public ReminderListFragment() {
		super();
		needSections = true;
		showToday = false;
		actionModeCallback = new ActionModeCallback(this);
		delayedReloadHandler = new DelayedReloadHandler(this);
		pendingUndoReminders = new ArrayList<>();
		refreshClickListener = new RefreshClickListener(this);
		scrollListener = new ListScrollListener(this);

		snoozeMessageBox1 = new SnoozedMessageBox(this);
		snoozeMessageBox2 = new SnoozedMessageBox(this);
		snoozeMessageBox3 = new SnoozedMessageBox(this);
		snoozeMessageBox4 = new SnoozedMessageBox(this);
		snoozeMessageBox5 = new SnoozedMessageBox(this);
		snoozeMessageBox6 = new SnoozedMessageBox(this);
		snoozeMessageBox7 = new SnoozedMessageBox(this);
		snoozeMessageBoxScheduled = new SnoozedMessageBox(this);
		completeMessageBox = new CompleteMessageBox(this);
		removeMessageBox = new RemoveMessageBox(this);
		reminderReceiver = new ReminderReceiver(this);
	}

	/**
	 * Does nothing when no mode is open, which lets every action path call it unconditionally.
	 */
	public void dismissActionMode() {
		if (actionMode != null) {
			actionMode.c();
		}
	}

	/**
	 * The range runs from j() to k() inclusive and widens by two when enough items follow.
	 * Example: j()=4, k()=9 gives length 6; with 12 or more items 4+6+1 < count holds and 8 rows
	 * from 4 are refreshed, otherwise 6.
	 */
	public void refreshVisibleItems() {
		int firstVisiblePosition = ((LinearLayoutManager) reminderList.getLayoutManager()).j();
		int length = ((LinearLayoutManager) reminderList.getLayoutManager()).k() - ((LinearLayoutManager) reminderList.getLayoutManager()).j() + 1;
		boolean condition = firstVisiblePosition + length + 1 < adapter.getItemCount();

		if (condition) {
			adapter.notifyItemRangeChanged(firstVisiblePosition, length + 2);
		} else {
			adapter.notifyItemRangeChanged(firstVisiblePosition, length);
		}
	}

	/**
	 * Obtains actionMode from f().a(actionModeCallback) on the first selection and calls d() on it
	 * for every later change, or calls c() once the selection is empty; the button bar is
	 * recomputed either way.
	 */
	private void updateActionMode() {
		boolean hasSelectedItems = adapter.selectedItems.size() > 0;
		if (hasSelectedItems) {
			if (actionMode == null) {
				actionMode = ((android.support.v7.app.c) i()).f().a(actionModeCallback);
				actionMode.d();
			} else {
				actionMode.d();
			}
		} else {
			if (actionMode != null) {
				actionMode.c();
			}
		}

		// update the button labels
		List<Integer> checkedItem = adapter.getSelectedPositions();
		boolean singleSelection = checkedItem.size() < 2;
		boolean hasExtraAction = checkedItem.size() > 0 && adapter.items.get(checkedItem.get(0)).extraAction != null;

		LinearLayout bar = actionBar;
		// Each bar button is looked up by its menu id and skipped when the bar has no such child.
		if (bar.findViewById(R.id.menu_reminder_list_am_done) != null) {
			((TextView) bar.findViewById(R.id.menu_reminder_list_am_done)).setText(R.string.complete);
		}
		if (bar.findViewById(R.id.menu_reminder_list_am_snooze) != null) {
			((TextView) bar.findViewById(R.id.menu_reminder_list_am_snooze)).setText(R.string.snooze);
		}
		if (bar.findViewById(R.id.menu_reminder_list_am_edit) != null) {
			bar.findViewById(R.id.menu_reminder_list_am_edit).setVisibility(singleSelection ? View.VISIBLE : View.GONE);
		}
		if (bar.findViewById(R.id.menu_reminder_list_am_more) != null) {
			bar.findViewById(R.id.menu_reminder_list_am_more).setVisibility(singleSelection ? View.VISIBLE : View.GONE);
		}
		if (bar.findViewById(R.id.menu_reminder_list_am_call) != null) {
			bar.findViewById(R.id.menu_reminder_list_am_call).setVisibility(singleSelection && hasExtraAction ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Returns the adapter's own Reminder objects in getSelectedPositions order, so status changes
	 * made on them, as in toggleCompleteSelected, also change the entries of adapter.items.
	 */
	private List<Reminder> getSelectedReminders() {
		List<Integer> checkedItem = adapter.getSelectedPositions();
		List<Reminder> reminders = new ArrayList<>();
		for (int position : checkedItem) {
			reminders.add(adapter.items.get(position));
		}
		return reminders;
	}

	/**
	 * Removing every pending message before posting collapses rapid requests: calls at 0 ms and
	 * 200 ms with a 300 ms delay produce a single reload at 500 ms.
	 */
	private void scheduleReload(long delay) {
		delayedReloadHandler.removeCallbacksAndMessages(null);
		delayedReloadHandler.sendEmptyMessageDelayed(0, delay);
	}

	/**
	 * Request code 1 with its first result granted opens a phone-contact picker under the same
	 * code 1, handled by the next method; a denial or an empty result does nothing.
	 */
	@Override
	public void a(int requestCode, int[] grantResults) {
		switch(requestCode) {
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				    Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(intent, 1);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the picked contact's number, attaches it to selectedReminder as ACTION_DIAL with a
	 * tel: URI and saves it; no MessageBox is passed, so this fragment's status handlers don't run
	 * for that save.
	 */
	@Override
	public void a(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			Uri contactUri = data.getData();
			if (contactUri == null) {
				return;
			}

			String phone = null;
			Cursor cursor = null;
			try {
				cursor = i().getContentResolver().query(contactUri, new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER}, null /* selection */, null /* selectionArgs */, null /* sortOrder */);
				if (cursor != null && cursor.moveToFirst()) {
					// The projection holds only NUMBER, so its column index is 0.
					int numberIndex = 0;
					phone = cursor.getString(numberIndex);

					if (selectedReminder != null) {
						selectedReminder.extraAction = Intent.ACTION_DIAL;
						selectedReminder.extraUri = "tel:" + phone;
						LocalService.saveReminder(i(), null, -1, selectedReminder);
						Toast.makeText(i(), a(R.string.contact_attached), Toast.LENGTH_LONG).show();
					}
				}
			} finally {
				// The cursor is closed whether the read succeeds or the save throws.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * With confirm_removal set, dialog 4 asks first and onDialogConfirmed runs deleteSelected; the
	 * default false deletes at once.
	 */
	private void confirmDelete() {
		if (preferences.prefs.getBoolean("confirm_removal", false)) {
			ConfirmDialog.show(this, 4, R.string.are_you_sure, R.string.ok);
		} else {
			deleteSelected();
		}
	}

	/**
	 * Rows leave the adapter at once, while deletion by id goes through LocalService with
	 * removeMessageBox, whose status 2 reloads the list after 300 ms.
	 */
	private void deleteSelected() {
		List<Integer> checkedItem = adapter.getSelectedPositions();
		List<Long> selectedIds = new ArrayList<>();
		List<Reminder> reminders = new ArrayList<>();
		for (int position : checkedItem) {
			Reminder r = adapter.items.get(position);
			selectedIds.add(r.id);
			reminders.add(r);
		}

		adapter.removeReminders(reminders);
		for (int position : adapter.getSelectedPositions()) {
			adapter.notifyItemRemoved(position);
		}
		LocalService.deleteReminders(i(), removeMessageBox, selectedIds.toArray(new Long[selectedIds.size()]));

		Analytics.trackEvent(i(), "ACTIVATED_ON_DELETE");
		dismissActionMode();
	}

	/**
	 * Only the first selected reminder is opened; with none selected the method still logs and
	 * closes actionMode.
	 */
	private void editSelected() {
		List<Integer> checkedItem = adapter.getSelectedPositions();
		if (checkedItem.size() > 0) {
			Reminder reminder = new Reminder(adapter.items.get(checkedItem.get(0)));
			ReminderDetailsActivity.start(i(), reminder, false);
		}

		Analytics.trackEvent(i(), "ACTIVATED_ON_EDIT_REMINDER");
		dismissActionMode();
	}

	/**
	 * selectedReminder is set before the dialog opens so the phone callbacks that may follow have
	 * a target.
	 */
	private void showMoreDialog() {
		List<Reminder> reminders = getSelectedReminders();
		if (reminders.size() > 0) {
			selectedReminder = reminders.get(0);
		}
		ReminderMoveDialog.newInstance().a(k(), "1");
		dismissActionMode();
	}

	private void snoozeSelected() {
		snoozeReminders(getSelectedReminders());
	}

	/**
	 * The reminders go straight to SnoozeDialog.newInstance, so this serves the whole list from
	 * the options menu as well as the current selection.
	 */
	private void snoozeReminders(List<Reminder> reminders) {
		dismissActionMode();
		SnoozeDialog.newInstance(reminders).a(k(), "2");
		Analytics.trackEvent(i(), "ACTIVATED_ON_SNOOZE");
	}

	/**
	 * A single item flips between COMPLETED and NEW, so on the completed list it restores the
	 * reminder; two or more are all set to COMPLETED. Example: one selected COMPLETED item is
	 * saved as NEW and removed from this list.
	 */
	private void toggleCompleteSelected() {
		List<Reminder> reminders = getSelectedReminders();

		if (reminders.size() == 1) {
			boolean wasCompleted = reminders.get(0).status.equals("COMPLETED");
			reminders.get(0).status = wasCompleted ? "NEW" : "COMPLETED";
		} else {
			for (Reminder r : reminders) {
				r.status = "COMPLETED";
			}
		}

		adapter.removeReminders(reminders);
		for (int position : adapter.getSelectedPositions()) {
			adapter.notifyItemRemoved(position);
		}
		LocalService.saveReminders(i(), completeMessageBox, reminders, true, true);
		Analytics.trackEvent(i(), "ACTIVATED_ON_COMPLETE");
		dismissActionMode();
	}

	/**
	 * Invalidating the options menu makes a(Menu) apply the new flag to the Today item.
	 */
	public void setShowToday(boolean showToday) {
		this.showToday = showToday;
		i().invalidateOptionsMenu();
	}

	/**
	 * Builds a fresh RecyclerView on each call and attaches the long-lived scrollListener plus a
	 * new ListDecoration; the adapter is attached later in t().
	 */
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reminder_list, container, false);
		rootView = v.findViewById(R.id.root);

		reminderList = (RecyclerView) v.findViewById(android.R.id.list);
		reminderList.setLayoutManager(new ReminderListLayoutManager(i()));
		reminderList.a(scrollListener);
		reminderList.a(new ListDecoration(i()));

		hintView = (TextView) v.findViewById(R.id.hint);
		switch (listType) {
			case 2:
				hintView.setText(R.string.no_completed);
				break;
			case 3:
				hintView.setText(R.string.no_reminders);
				break;
		}

		// Each child of linear1 forwards its view id to the fragment's a overload, so the button
		// ids must equal the menu_reminder_list_am ids that a(MenuItem) switches on and
		// updateActionMode looks up.
		actionBar = (LinearLayout) v.findViewById(R.id.linear1);
		for (int i = 0; i < actionBar.getChildCount(); i++) {
			actionBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ReminderListFragment.this.a(new android.support.v7.view.menu.a(ReminderListFragment.this.i(), view.getId(), null));
				}
			});
		}
		// The shadow and the secondary bar appear only on the active list.
		shadowView = v.findViewById(R.id.shadow1);
		shadowView.setVisibility(listType == 3 ? View.VISIBLE : View.GONE);
		secondaryBar = (LinearLayout) v.findViewById(R.id.linear2);
		secondaryBar.setVisibility(listType == 3 ? View.VISIBLE : View.GONE);

		return v;
	}

	/**
	 * The two factories set only extra_type and extra_need_sections, so focusedReminderUri stays
	 * null and activateActions false unless the arguments carry focused_reminder and
	 * activate_actions.
	 */
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);

		Bundle args = p_2;
		preferences = new Preferences.AppContext(i());
		needSections = args.getBoolean("extra_need_sections", true);
		listType = args.getInt("extra_type", 3);
		focusedReminderUri = args.getParcelable("focused_reminder");
		activateActions = args.getBoolean("activate_actions", false);
		swipeCallback = new SwipeCallback(this);

		n();
	}

	/**
	 * A new adapter is built on each call, so any earlier selection is dropped; its listener is
	 * this fragment, which is how onItemClick receives taps.
	 */
	@Override
	public void t() {
		super.t();

		adapter = new ReminderAdapter(i(), needSections);
		adapter.listener = this;
		reminderList.setLayoutFrozen(false);
		reminderList.a(adapter, true);
		reminderList.requestLayout();

		// Swipe handling is attached only on the active list and only while
		// swipe_to_complete_or_snooze is true, its default.
		if (preferences.prefs.getBoolean("swipe_to_complete_or_snooze", true) && listType == 3) {
			// attach a swipe touch helper to the list; one helper serves every resume
			if (touchHelper == null) {
				touchHelper = new android.support.v7.widget.a.a(swipeCallback);
			}
			RecyclerView recyclerView = reminderList;
			// reminderList is a new view after each view creation, so the helper first detaches
			// from the list it was bound to (leaving that list's w, clearing o, resetting t and u,
			// dropping w and v) and then binds to the current one; when already bound here the
			// block is skipped, so it is never attached twice.
			if (touchHelper.q != recyclerView) {
				if (touchHelper.q != null) {
					touchHelper.q.b(touchHelper);
					touchHelper.q.b(touchHelper.x);
					RecyclerView previous = touchHelper.q;
					if (previous.w != null) {
						previous.w.remove(touchHelper);
					}
					for (int index = touchHelper.o.size() - 1; index >= 0; index--) {
						android.support.v7.widget.a.a.a_2.b(touchHelper.o.get(0).h);
					}
					touchHelper.o.clear();
					touchHelper.t = null;
					touchHelper.u = -1;
					touchHelper.a();
					if (touchHelper.w != null) {
						touchHelper.w.a_4 = false;
						touchHelper.w = null;
					}
					if (touchHelper.v != null) {
						touchHelper.v = null;
					}
				}
				touchHelper.q = recyclerView;
				if (touchHelper.q != null) {
					// Binding reads the swipe escape velocities and the scaled touch slop from the
					// new list's resources and context, adds the helper to the list's w list and
					// creates fresh w and v.
					Resources resources = recyclerView.getResources();
					touchHelper.e = resources.getDimension(android.support.v7.e.a.a_2.item_touch_helper_swipe_escape_velocity);
					touchHelper.f = resources.getDimension(android.support.v7.e.a.a_2.item_touch_helper_swipe_escape_max_velocity);
					touchHelper.p_2 = ViewConfiguration.get(touchHelper.q.getContext()).getScaledTouchSlop();
					touchHelper.q.a(touchHelper);
					touchHelper.q.a(touchHelper.x);
					RecyclerView attached = touchHelper.q;
					if (attached.w == null) {
						attached.w = new ArrayList<>();
					}
					attached.w.add(touchHelper);
					touchHelper.w = touchHelper.new b();
					touchHelper.v = new android.support.v4.view.c(touchHelper.q.getContext(), touchHelper.w);
				}
			}
		}

		// Paired with the unregister in u(); unregistering a receiver that is not registered
		// throws IllegalArgumentException, so the two must stay balanced.
		i().registerReceiver(reminderReceiver, new IntentFilter("com.renbetec.action_rescheduled"));

		scheduleReload(0L);
	}

	/**
	 * When snackbar.b() holds and reminders await the snackbar outcome, they are saved here with
	 * completeMessageBox and cleared, leaving SnackbarCallback nothing to write.
	 */
	@Override
	public void u() {
		dismissActionMode();
		if (snackbar != null && snackbar.b() && pendingUndoReminders.size() > 0) {
			LocalService.saveReminders(i(), completeMessageBox, pendingUndoReminders, true, true);
			pendingUndoReminders.clear();
		}

		i().unregisterReceiver(reminderReceiver);

		super.u();
	}

	/**
	 * Section rows open the details screen at the section's dateFire, ignored when null; other
	 * rows toggle selection.
	 */
	@Override
	public void onItemClick(int position) { // click listener
		if (adapter.items.get(position).r1ViewHolderType == ReminderAdapter.ViewHolderType.SECTION) {
			Calendar value = adapter.items.get(position).dateFire;
			if (value != null) {
				DateHelper.DateTimeValue dateTimeValue = new DateHelper.DateTimeValue(value);
				ReminderDetailsActivity.startWithDate(i(), dateTimeValue);
			}
		} else {
			// hasSelectedItems is captured before toggling: the first selection refreshes the
			// whole visible range, while later toggles redraw only the tapped row.
			boolean hasSelectedItems = adapter.selectedItems.size() > 0;
			adapter.toggleSelection(position);
			updateActionMode();

			if (hasSelectedItems) {
				adapter.notifyItemChanged(position);
			} else {
				refreshVisibleItems();
			}
		}
	}

	/**
	 * Ids map to queries on ReminderContract.CONTENT_URI: 2 is status ACTIVATED, 3 is COMPLETED,
	 * both with date_fire as the last argument, and 4 is every status except COMPLETED with null
	 * there; unknown ids throw.
	 */
	@Override
	public android.support.v4.a.e<Cursor> d_(int id) {
		android.support.v4.a.d loader = null;
		switch (id) {
			case 2:
				loader = new android.support.v4.a.d(i(), ReminderContract.CONTENT_URI, "status=?", new String[]{"ACTIVATED"}, "date_fire");
				break;
			case 3:
				loader = new android.support.v4.a.d(i(), ReminderContract.CONTENT_URI, "status=?", new String[]{"COMPLETED"}, "date_fire");
				break;
			case 4:
				loader = new android.support.v4.a.d(i(), ReminderContract.CONTENT_URI, "status!=?", new String[]{"COMPLETED"}, null);
				break;
			default:
				throw new UnsupportedOperationException("no such loader with id=" + id);
		}
		return loader;
	}

	@Override
	public void a(android.support.v4.a.e loader) {
	}

	/**
	 * Dispatches on loader.n with the same ids as d_; each branch maps every cursor row with
	 * CursorMapper to a REMINDER-type Reminder before giving the list to the adapter.
	 */
	@Override
	public void a(android.support.v4.a.e loader, Object data) {
		Cursor cursor = (Cursor) data;

		switch (loader.n) {
			case 2: {
				List<Reminder> reminders = new ArrayList<>();
				if (cursor.moveToFirst()) {
					do {
						Reminder item = CursorMapper.fromCursor(cursor, Reminder.class);
						item.r1ViewHolderType = ReminderAdapter.ViewHolderType.REMINDER;
						reminders.add(item);
					} while (cursor.moveToNext());
				}

				// The list view stays visible even when empty; only the hint is toggled. A
				// non-empty result also clears the selection and closes actionMode.
				if (reminders.size() > 0) {
					hintView.setVisibility(View.GONE);
					reminderList.setVisibility(View.VISIBLE);
					adapter.selectedItems.clear();
					dismissActionMode();
				} else {
					hintView.setVisibility(View.VISIBLE);
					reminderList.setVisibility(View.VISIBLE);
				}

				adapter.setReminders(reminders, ReminderAdapter.SectionType.ACTIVE);
				adapter.notifyDataSetChanged();
			}
			break;
			case 3: {
				List<Reminder> reminders = new ArrayList<>();
				if (cursor.moveToFirst()) {
					do {
						Reminder item = CursorMapper.fromCursor(cursor, Reminder.class);
						item.r1ViewHolderType = ReminderAdapter.ViewHolderType.REMINDER;
						reminders.add(item);
					} while (cursor.moveToNext());
				}

				adapter.setReminders(reminders, ReminderAdapter.SectionType.COMPLETED);
				adapter.notifyDataSetChanged();

				if (reminders.size() > 0) {
					// Five rows give the nav_completed text followed by a space and 5 as the
					// title.
					StringBuilder title = new StringBuilder(a(R.string.nav_completed))
							.append(" ").append(String.format("%d", reminders.size()));
					((android.support.v7.app.c) i()).f().a().a(title.toString());
					hintView.setVisibility(View.GONE);
					reminderList.setVisibility(View.VISIBLE);
				} else {
					((android.support.v7.app.c) i()).f().a().a();
					hintView.setVisibility(View.VISIBLE);
					reminderList.setVisibility(View.VISIBLE);
				}

				// Invalidating the menu lets a(Menu) recompute delete-all, which needs loaded
				// items.
				i().invalidateOptionsMenu();
			}
			break;
			case 4: {
				List<Reminder> reminders = new ArrayList<>();
				List<Reminder> completed = new ArrayList<>();
				if (cursor.moveToFirst()) {
					do {
						Reminder item = CursorMapper.fromCursor(cursor, Reminder.class);
						item.r1ViewHolderType = ReminderAdapter.ViewHolderType.REMINDER;
						reminders.add(item);
					} while (cursor.moveToNext());
				}

				adapter.setReminders(reminders, ReminderAdapter.SectionType.ACTIVE);
				adapter.notifyDataSetChanged();

				if (reminders.size() > 0) {
					hintView.setVisibility(View.GONE);
					reminderList.setVisibility(View.VISIBLE);
				} else {
					hintView.setVisibility(View.VISIBLE);
					reminderList.setVisibility(View.VISIBLE);
				}

				// The focused reminder is found through a stub carrying only its id from
				// Long.parseLong, which throws on a non-numeric id; -1 from indexOf means it is
				// not in this load and nothing happens.
				if (focusedReminderUri != null) {
					Reminder stub = new Reminder();
					stub.id = Long.parseLong(ReminderContract.getReminderId(focusedReminderUri));
					int position = adapter.indexOf(stub);
					if (position != -1) {
						reminderList.a(position);
						if (activateActions) {
							adapter.toggleSelection(position);
							refreshVisibleItems();
							updateActionMode();
							// Selected once; later reloads leave the selection to the user.
							activateActions = false;
						}
					}
				}
			}
			break;
			default:
				throw new UnsupportedOperationException("no such loader with id=" + loader.n);
		}
	}

	/**
	 * Snooze-all passes every adapter item to the snooze dialog, Today needs the host to be a
	 * CompletedActivity or the cast throws, and delete-all asks through dialog 5; other ids go to
	 * super.
	 */
	@Override
	public boolean a_(MenuItem item) {
		boolean handled = false;
		switch(item.getItemId()) {
			case R.id.menu_activated_snooze: {
				snoozeReminders(adapter.items);
				handled = true;
			}
			break;
			case R.id.menu_main_today: {
				((CompletedActivity) i()).onTodayClick(null /* view */);
				handled = true;
			}
			break;
			case R.id.menu_completed_delete_all: {
				ConfirmDialog.show(this, 5, R.string.are_you_sure, R.string.ok);
				handled = true;
			}
			break;
		}
		if (!handled) {
			handled = super.a_(item);
		}
		return handled;
	}

	/**
	 * Today follows showToday, and delete-all shows only on the completed list with at least one
	 * loaded item; it is left as is while the adapter is null.
	 */
	@Override
	public void a(Menu menu) {
		MenuItem taDayItem = menu.findItem(R.id.menu_main_today);
		if (taDayItem != null) {
			taDayItem.setVisible(showToday);
		}

		MenuItem deleteAllItem = menu.findItem(R.id.menu_completed_delete_all);
		if (deleteAllItem != null && adapter != null) {
			deleteAllItem.setVisible(adapter.items.size() > 0 && listType == 2);
		}

		MenuItem deleteAutoItem = menu.findItem(R.id.menu_completed_auto_delete);
		if (deleteAutoItem != null) {
			int autoDelete = preferences.getAutoDeleteDays();

			// The auto-delete submenu is removed and re-added under the same id on every call, so
			// one copy exists and findItem still finds it next time.
			menu.findItem(R.id.menu_main_more).getSubMenu().removeItem(R.id.menu_completed_auto_delete);

			SubMenu deleteAutoMenu = menu.findItem(R.id.menu_main_more).getSubMenu()
										.addSubMenu(/* groupId */ 0, R.id.menu_completed_auto_delete, 1 /* order */, R.string.auto_delete);
			// The choices are 0, 7, 28 and 90 days, and only the one equal to getAutoDeleteDays is
			// checked; a stored 28 checks the third entry, any other stored value checks none.
			deleteAutoMenu.add(R.string.none)
							.setCheckable(true)
							.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									preferences.setAutoDeleteDays(0);
									i().c();
									return true;
								}
							})
							.setChecked(autoDelete == 0);

			// 7 is used both to pick the plural form and as the formatted number.
			deleteAutoMenu.add(j().getQuantityString(R.plurals.x_days, 7, 7))
							.setCheckable(true)
							.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									preferences.setAutoDeleteDays(7);
									i().c();
									return true;
								}
							})
							.setChecked(autoDelete == 7);

			deleteAutoMenu.add(j().getQuantityString(R.plurals.x_days, 28, 28))
							.setCheckable(true)
							.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									preferences.setAutoDeleteDays(28);
									i().c();
									return true;
								}
							})
							.setChecked(autoDelete == 28);

			deleteAutoMenu.add(j().getQuantityString(R.plurals.x_days, 90, 90))
							.setCheckable(true)
							.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									preferences.setAutoDeleteDays(90);
									i().c();
									return true;
								}
							})
							.setChecked(autoDelete == 90);
			// The submenu is visible only on the completed list.
			deleteAutoMenu.getItem().setVisible(listType == 2);
		}
		super.a(menu);
	}

	/**
	 * Unlike the contact-picker result, this save passes completeMessageBox, so status 2 closes
	 * actionMode and reloads after 300 ms; without a selectedReminder nothing happens.
	 */
	@Override
	public void onPhoneNumberSelected(String phone) {
		if (selectedReminder != null) {
			selectedReminder.extraAction = Intent.ACTION_DIAL;
			selectedReminder.extraUri = "tel:" + phone;

			LocalService.saveReminder(i(), completeMessageBox, -1, selectedReminder);
		}
	}

	/**
	 * One action switch for the menu and the button bar; unknown ids return false.
	 */
	@Override
	public boolean a(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.menu_reminder_list_am_snooze:
				snoozeSelected();
				handled = true;
				break;
			// Launches the first selected reminder's extraAction with its extraUri, such as
			// ACTION_DIAL with the tel: number stored by the phone flows.
			case R.id.menu_reminder_list_am_call:
				List<Integer> checkedItem = adapter.getSelectedPositions();
				if (checkedItem.size() > 0) {
					Reminder reminder = adapter.items.get(checkedItem.get(0));
					String action = reminder.extraAction;
					Intent callIntent = new Intent(action);
					callIntent.setData(Uri.parse(reminder.extraUri));
					i().startActivity(callIntent);
				}
				dismissActionMode();
				handled = true;
				break;
			case R.id.menu_reminder_list_am_done:
				toggleCompleteSelected();
				handled = true;
				break;
			case R.id.menu_reminder_list_am_delete:
				confirmDelete();
				handled = true;
				break;
			case R.id.menu_reminder_list_am_edit:
				editSelected();
				handled = true;
				break;
			case R.id.menu_reminder_list_am_more:
				showMoreDialog();
				handled = true;
				break;
		}
		return handled;
	}

	/**
	 * Dialog 4 is the delete confirmation; dialog 5 deletes every COMPLETED row in one batch
	 * through LocalService.startBatch with no MessageBox, so this fragment's status handlers don't
	 * run for it.
	 */
	@Override
	public void onDialogConfirmed(int dialogId) {
		switch (dialogId) {
			case 4:
				deleteSelected();
				break;
			case 5:
				Analytics.trackEvent(i(), "ARCHIVE_DELETE_ALL");
				ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ReminderContract.CONTENT_URI);
				builder.withSelection("status=?", new String[] {"COMPLETED"});
				ArrayList<ContentProviderOperation> batch = new ArrayList<>();
				batch.add(builder.build());
				LocalService.startBatch(i(), null, -1, batch, true);
				break;
		}
	}

	/**
	 * A null list snoozes the current selection. The confirmation text goes into
	 * snoozeMessageBoxScheduled before snoozing, and the chosen value is saved as the last snooze
	 * afterwards.
	 */
	@Override
	public void onSnoozeTimeSelected(final DateHelper.DateTimeValue value, List<Reminder> reminders) {
		List<Reminder> selectedReminders = reminders == null ? getSelectedReminders() : reminders;
		String message = a(R.string.snoozed_to_x_at_x, value.formatDate(i(), false, true), value.formatTime(i(), true));
		snoozeMessageBoxScheduled.message = message;
		DateHelper.snoozeReminders(i(), selectedReminders, new DateHelper.SnoozeTimeComparator() {
			@Override
			public long getSnoozeTime(Reminder reminder, DateHelper.DateTimeValue alarmInSnoozeTime) {
				// The offset is the chosen time minus the later of fire time and alarm time.
				// Example: chosen 10:00, alarm 9:30, fire 9:00 gives 1,800,000 ms; fire 9:45 gives
				// 900,000 ms; a chosen time before that base gives a negative offset.
				return reminder.dateFire.before(alarmInSnoozeTime.calendar) ? value.calendar.getTimeInMillis() - alarmInSnoozeTime.calendar.getTimeInMillis() : value.calendar.getTimeInMillis() - reminder.dateFire.getTimeInMillis();
			}
		}, snoozeMessageBoxScheduled);
		preferences.setLastSnooze(value);
		dismissActionMode();
	}
}
