package `in`.co.obtato.feelcom.support.string

/**
 * The result of FCStringFunctions.fcGetDoubleInput: whether the input parsed, and its value.
 */
class ParseDouble {
    var success: Boolean = false
    /**
     * Read only when success is true; otherwise it keeps 0.0.
     */
    var value: Double = 0.0
}
