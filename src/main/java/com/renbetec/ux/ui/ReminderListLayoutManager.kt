/*
 * Lays out reminder rows as a vertical, top-to-bottom list and turns off predictive item
 * animations, so RecyclerView skips their pre-layout pass.
 */
package com.renbetec.ux.ui

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ReminderListLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

}
