package app.callback

/**
 * The one result callback of the app: a value on success, or a code and message on failure.
 */
interface Callback<in T> {
    fun onSuccess(t: T?)
    fun onError(code: Int, msg: String)
}
