/*
 * Turns a View's lifetime into a Lifecycle. Building the object dispatches ON_CREATE. The owner of
 * the view must forward visibility changes to onVisibilityChanged, which drives ON_START and
 * ON_STOP. Detaching the view from its window dispatches ON_DESTROY and removes the listener, so
 * attaching again later does not revive it.
 */
package qsbk.app.core.ui

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleRegistry

class ViewLifecycleOwnerDelegate(val view: View) : ViewLifecycleOwner,
    View.OnAttachStateChangeListener {
    private val mLifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    init {
        view.addOnAttachStateChangeListener(this)
        handleLifecycleEvent(Event.ON_CREATE)
    }


    fun onVisibilityChanged(visibility: Int) {
        // Once destroyed, the state is below CREATED, so visibility changes after detach are
        // ignored.
        if (mLifecycleRegistry.currentState.isAtLeast(State.CREATED)) {
            when (visibility) {
                View.VISIBLE -> handleLifecycleEvent(Event.ON_START)
                View.INVISIBLE -> handleLifecycleEvent(Event.ON_STOP)
                View.GONE -> handleLifecycleEvent(Event.ON_STOP)
            }
        }
    }


    private fun handleLifecycleEvent(event: Event) {
        mLifecycleRegistry.handleLifecycleEvent(event)
    }

    override val lifecycle: Lifecycle
        get() = mLifecycleRegistry

    override fun onViewAttachedToWindow(v: View) {
        // Calling this while the state is already CREATED or higher changes nothing in the
        // registry.
        handleLifecycleEvent(Event.ON_CREATE)
    }

    override fun onViewDetachedFromWindow(v: View) {
        if (mLifecycleRegistry.currentState.isAtLeast(State.CREATED)
            && mLifecycleRegistry.currentState != State.DESTROYED
        ) {
            // If the state is STARTED, LifecycleRegistry first moves observers down through
            // ON_STOP, then reaches DESTROYED.
            handleLifecycleEvent(Event.ON_DESTROY)
        }
        view.removeOnAttachStateChangeListener(this)
    }
}
