package app.core

/**
 * The callback types that app.callbacks.Callback builds on.
 */
interface Callbacks {
    interface BaseCallback
}
