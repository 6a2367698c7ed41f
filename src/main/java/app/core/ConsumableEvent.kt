/*
 * Wraps a value with a flag that records whether it was already handled.
 */
package app.core

open class ConsumableEvent<out T>(val content: T) {

    var handled: Boolean = false
}
