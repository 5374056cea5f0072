package qsbk.app.core.ui

import androidx.lifecycle.LifecycleOwner

/**
 * A view with its own lifecycle, which helpers observe to start and stop work as the view shows
 * and goes away.
 */
interface ViewLifecycleOwner : LifecycleOwner
