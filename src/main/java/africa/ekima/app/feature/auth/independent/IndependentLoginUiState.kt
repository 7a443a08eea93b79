/*
 * State of the phone and password sign-in screen; loginSucceeded flips to true once the API
 * accepts the details.
 */
package africa.ekima.app.feature.auth.independent

data class IndependentLoginUiState(
    val phone: String = "",
    val password: String = "",
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val loginSucceeded: Boolean = false,
) {
    /** Both fields filled, and no sign-in already in flight. */
    val canSubmit: Boolean
        get() = phone.isNotBlank() && password.isNotBlank() && !isSubmitting
}
