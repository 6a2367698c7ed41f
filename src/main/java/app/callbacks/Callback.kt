/*
 * Declares an interface that extends Callbacks.BaseCallback and adds no members of its own.
 */
package app.callbacks

import app.core.Callbacks

interface Callback : Callbacks.BaseCallback
