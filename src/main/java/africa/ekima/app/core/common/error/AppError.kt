/*
 * Why a repository call failed, as apiCall maps it: an error status or no connection.
 */
package africa.ekima.app.core.common.error

sealed interface AppError {
    /** The server answered with a status outside 2xx. */
    data class Http(val code: Int) : AppError

    /** The server could not be reached, or the connection broke off. */
    data object Network : AppError
}
