/*
 * Bridges Animator lifecycle callbacks to LiveData: each start, end, cancel or repeat posts a new
 * ConsumableEvent wrapping Unit to its own stream.
 */
package app.ui.widget

import android.animation.Animator
import androidx.lifecycle.LiveData
import app.core.ConsumableEvent
import androidx.lifecycle.MutableLiveData

class AnimatorEventListener : Animator.AnimatorListener {
    private val repeatEvents = MutableLiveData<ConsumableEvent<Unit>>()
    /**
     * End and cancel are also exposed read-only through endLive and cancelLive, while startEvents
     * is public and mutable and repeat events stay private.
     */
    val endEvents = MutableLiveData<ConsumableEvent<Unit>>()
    val endLive: LiveData<ConsumableEvent<Unit>> = endEvents
    val cancelEvents = MutableLiveData<ConsumableEvent<Unit>>()
    val cancelLive: LiveData<ConsumableEvent<Unit>> = cancelEvents
    val startEvents = MutableLiveData<ConsumableEvent<Unit>>()

    override fun onAnimationRepeat(animator: Animator?) {
        repeatEvents.setValue(ConsumableEvent(Unit))
    }

    override fun onAnimationEnd(animator: Animator?) {
        endEvents.setValue(ConsumableEvent(Unit))
    }

    override fun onAnimationCancel(animator: Animator?) {
        cancelEvents.setValue(ConsumableEvent(Unit))
    }

    override fun onAnimationStart(animator: Animator?) {
        startEvents.setValue(ConsumableEvent(Unit))
    }
}
