package app.signature.ui

/**
 * A background operation whose outcome the holders in this package report.
 */
interface Operation {
    fun isCancelled(): Boolean
    fun isSuccessful(): Boolean
}

/**
 * The value an operation hands to its result listener.
 */
open class OperationResult

/**
 * Listeners that an operation reports to: its result, and its completion status.
 */
interface OperationCallbacks {
    interface ResultListener {
        fun postResult(source: Operation?, value: OperationResult?)
    }

    interface CompletionListener {
        fun postStatus(progress: Operation)
    }
}
