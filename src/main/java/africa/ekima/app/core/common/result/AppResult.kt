/*
 * Wraps each repository outcome so callers branch with when. Failure is AppResult<Nothing>, which
 * the out variance lets stand for any AppResult<T>.
 */
package africa.ekima.app.core.common.result

import africa.ekima.app.core.common.error.AppError

/** The outcome of a repository call: its [Success.data], or the [Failure.error] that stopped it. */
sealed interface AppResult<out T> {
    data class Success<out T>(val data: T) : AppResult<T>

    data class Failure(val error: AppError) : AppResult<Nothing>
}
