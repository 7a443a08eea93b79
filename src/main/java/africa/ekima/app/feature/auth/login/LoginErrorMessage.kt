package africa.ekima.app.feature.auth.login

import africa.ekima.app.core.common.error.AppError
import africa.ekima.app.core.ui.error.toUserMessage

internal fun AppError.toLoginErrorMessage(): String =
    // A 401 means the entered details didn't match any existing student.
    if (this is AppError.Http && code == 401) {
        "We couldn't find a student with those details. Please check and try again."
    } else {
        // Any other error, including non-401 HTTP codes, gets the shared generic message.
        toUserMessage()
    }
