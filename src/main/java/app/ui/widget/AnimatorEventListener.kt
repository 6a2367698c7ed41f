package app.ui.widget

import android.animation.Animator
import androidx.lifecycle.LiveData
import app.core.ConsumableEvent
import l.n.p_2

/**
 * Each animator callback yields a fresh ConsumableEvent; the animator argument is ignored, so
 * events from different animators look the same.
 */
class AnimatorEventListener : Animator.AnimatorListener {
    private val repeatEvents = p_2<ConsumableEvent<Unit>>()
    val endEvents = p_2<ConsumableEvent<Unit>>()
    val endLive: LiveData<ConsumableEvent<Unit>> = endEvents
    val cancelEvents = p_2<ConsumableEvent<Unit>>()
    val cancelLive: LiveData<ConsumableEvent<Unit>> = cancelEvents
    val startEvents = p_2<ConsumableEvent<Unit>>()

    override fun onAnimationRepeat(animator: Animator?) {
        repeatEvents.k(ConsumableEvent(Unit))
    }

    override fun onAnimationEnd(animator: Animator?) {
        endEvents.k(ConsumableEvent(Unit))
    }

    override fun onAnimationCancel(animator: Animator?) {
        cancelEvents.k(ConsumableEvent(Unit))
    }

    override fun onAnimationStart(animator: Animator?) {
        startEvents.k(ConsumableEvent(Unit))
    }
}
