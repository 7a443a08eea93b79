/*
 * Turns an AppError into text for the user.
 */
package africa.ekima.app.core.ui.error

import africa.ekima.app.core.common.error.AppError

const val GENERIC_ERROR_MESSAGE = "Something went wrong. Please try again."

/**
 * A network failure has its own message; any other error gets [fallback], which callers set to
 * describe what they were doing.
 */
fun AppError.toUserMessage(fallback: String = GENERIC_ERROR_MESSAGE): String = when (this) {
    // Every Http status gets the caller's fallback; at independent sign-in a 401 or a 500 alike
    // reads as an incorrect phone or password.
    AppError.Network -> "Can't reach the server. Check your connection and try again."
    is AppError.Http -> fallback
}
