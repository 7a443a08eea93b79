/*
 * View model for phone and password sign-in. Field edits update one StateFlow of
 * IndependentLoginUiState, and submit sends the phone and password to AuthRepository, turning the
 * result into a success flag or an error message.
 */
package africa.ekima.app.feature.auth.independent

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Drives [IndependentLoginScreen]: phone and password sign-in for learners without a school. */
class IndependentLoginViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(IndependentLoginUiState())
    val uiState: StateFlow<IndependentLoginUiState> = _uiState.asStateFlow()

    /** Each edit drops the sign-in error, as on the school sign-in screen. */
    fun onPhoneChange(value: String) =
        _uiState.update { it.copy(phone = value, errorMessage = null) }

    fun onPasswordChange(value: String) =
        _uiState.update { it.copy(password = value, errorMessage = null) }

    fun submit() {
        val state = _uiState.value
        // A blank field, or a sign-in already in flight, makes a tap do nothing.
        if (!state.canSubmit) return
        // isSubmitting is set before the coroutine starts, so canSubmit turns false at once and a
        // quick second tap can't send a second request.
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            // The request uses the values read before launching, not any typed while it runs.
            when (val result = authRepository.loginIndependent(state.phone, state.password)) {
                is AppResult.Success -> _uiState.update { it.copy(isSubmitting = false, loginSucceeded = true) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        errorMessage = result.error.toUserMessage("Phone number or password is incorrect."),
                    )
                }
            }
        }
    }
}
