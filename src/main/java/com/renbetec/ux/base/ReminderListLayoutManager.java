/*
 * Supplies a LinearLayoutManager for reminder lists that behaves like its parent except for the
 * inherited c() check.
 */
package com.renbetec.ux.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class ReminderListLayoutManager extends LinearLayoutManager {

	public ReminderListLayoutManager(Context context) {
		super(context);
	}

	public ReminderListLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public ReminderListLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Overrides the inherited c() so that it always returns false, whatever the orientation or
	 * content.
	 */
	@Override
    public final boolean c() {
        return false;
    }

}
