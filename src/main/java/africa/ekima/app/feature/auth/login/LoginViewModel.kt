/*
 * Keeps the login form in one StateFlow that the field handlers update by copying the current
 * state and clearing any login error. Creating the ViewModel starts loading the school list, which
 * ends with either the list or a separate school-list error. submit takes the current state,
 * checks canSubmit, marks the form as submitting and then calls the login repository. The school
 * name sent to login comes from the exact selection, not the typed query.
 */
package africa.ekima.app.feature.auth.login

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.SchoolRepository
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives [LoginScreen]. The screen holds no state, emits intents, and just renders [uiState].
 *
 * On submit it calls [AuthRepository.loginStudent] with the entered details.
 */
class LoginViewModel(
    private val authRepository: AuthRepository,
    private val schoolRepository: SchoolRepository,
) : ViewModel() {

    /**
     * Every write goes through update, so the field handlers and the coroutine results change one
     * field each without losing the others.
     */
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    init {
        // Runs once for each ViewModel instance, so the schools are fetched when the ViewModel is
        // created.
        loadSchools()
    }

    /**
     * Each field handler clears errorMessage, so an old login failure disappears as soon as the
     * user edits the form.
     */
    fun onFirstNameChange(value: String) =
        _uiState.update { it.copy(firstName = value, errorMessage = null) }

    fun onLastNameChange(value: String) =
        _uiState.update { it.copy(lastName = value, errorMessage = null) }

    fun onDobChange(value: String) =
        _uiState.update { it.copy(dob = value, errorMessage = null) }

    /** A school name resolved from the typeahead (or typed exactly). */
    fun onSchoolSelected(schoolName: String) =
        _uiState.update { it.copy(selectedSchoolName = schoolName, schoolQuery = schoolName, errorMessage = null) }

    /** The typeahead's text changed; a manual edit invalidates any previous exact selection. */
    fun onSchoolQueryChange(value: String) =
        _uiState.update { it.copy(schoolQuery = value, selectedSchoolName = null, errorMessage = null) }

    private fun loadSchools() {
        _uiState.update { it.copy(isSchoolListLoading = true) }
        viewModelScope.launch {
            when (val result = schoolRepository.getAllSchools()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isSchoolListLoading = false, allSchools = result.data, schoolListErrorMessage = null)
                }
                is AppResult.Failure -> _uiState.update {
                    // Goes to schoolListErrorMessage and not errorMessage, so a school-loading
                    // failure and a login failure are kept apart.
                    it.copy(
                        isSchoolListLoading = false,
                        schoolListErrorMessage = result.error.toUserMessage("Couldn't load schools. Please try again."),
                    )
                }
            }
        }
    }

    /**
     * Logs the student in if the form can be submitted. On success sets
     * [LoginUiState.loginSucceeded]; on failure sets [LoginUiState.errorMessage].
     */
    fun submit() {
        // The request uses this snapshot, so edits made while it runs don't change what is sent.
        val state = _uiState.value
        if (!state.canSubmit) return
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            // selectedSchoolName is null after any manual edit to the query, and orEmpty sends
            // that as an empty string.
            when (
                val result = authRepository.loginStudent(
                    firstName = state.firstName,
                    lastName = state.lastName,
                    schoolName = state.selectedSchoolName.orEmpty(),
                    dob = state.dob,
                )
            ) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isSubmitting = false, loginSucceeded = true)
                }
                is AppResult.Failure -> _uiState.update {
                    // A 401 becomes the message about no matching student; any other error uses
                    // the general user message.
                    it.copy(isSubmitting = false, errorMessage = result.error.toLoginErrorMessage())
                }
            }
        }
    }
}
