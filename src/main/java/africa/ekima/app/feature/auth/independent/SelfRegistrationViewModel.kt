/*
 * Drives the self-registration flow. Field handlers copy user input into one state flow. submit()
 * sends the account details and moves to phone verification on success, and verifyOtp() and
 * resendCode() then use the phone number the server returned. Every edit made through updateField
 * clears the shown error. Network calls run in viewModelScope, and each result is written back
 * with update, so observers see one consistent snapshot. A single cooldown job, shared by submit
 * and resendCode, counts down the wait before another code may be requested.
 */
package africa.ekima.app.feature.auth.independent

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.model.RegistrationOption
import africa.ekima.app.core.model.SelfRegistrationRequest
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The loop below ticks once a second, so 60 means about one minute before a resend is allowed.
 */
private const val RESEND_COOLDOWN_SECONDS = 60

class SelfRegistrationViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {
    /**
     * Only this class writes the state; the UI observes the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(SelfRegistrationUiState())
    val uiState: StateFlow<SelfRegistrationUiState> = _uiState.asStateFlow()

    /**
     * Keeps the running countdown so that starting a new one can cancel it first.
     */
    private var resendCooldownJob: Job? = null

    init {
        // Option lists are fetched once, when the view model is created.
        loadOptions()
    }

    /**
     * The three lookups run one after another, and their results are written together in a single
     * update. A failed lookup leaves its list empty without setting errorMessage, so that picker
     * simply shows no entries.
     */
    private fun loadOptions() {
        _uiState.update { it.copy(isOptionsLoading = true) }
        viewModelScope.launch {
            val regions = authRepository.getRegistrationRegions()
            val districts = authRepository.getRegistrationDistricts()
            val levels = authRepository.getRegistrationEducationLevels()
            _uiState.update {
                it.copy(
                    isOptionsLoading = false,
                    regions = (regions as? AppResult.Success)?.data ?: emptyList(),
                    districts = (districts as? AppResult.Success)?.data ?: emptyList(),
                    educationLevels = (levels as? AppResult.Success)?.data ?: emptyList(),
                )
            }
        }
    }

    fun onFirstNameChange(value: String) = updateField { it.copy(firstName = value) }
    fun onMiddleNameChange(value: String) = updateField { it.copy(middleName = value) }
    fun onLastNameChange(value: String) = updateField { it.copy(lastName = value) }
    fun onDobChange(value: String) = updateField { it.copy(dob = value) }
    fun onGenderChange(value: String) = updateField { it.copy(gender = value) }
    fun onGuardianNameChange(value: String) = updateField { it.copy(guardianName = value) }
    fun onGuardianPhoneChange(value: String) = updateField { it.copy(guardianPhone = value) }
    fun onRegionSelected(region: RegistrationOption) = updateField { it.copy(region = region) }
    fun onDistrictSelected(district: RegistrationOption) = updateField { it.copy(district = district) }
    fun onDeclaredSchoolNameChange(value: String) = updateField { it.copy(declaredSchoolName = value) }
    fun onEducationLevelSelected(level: RegistrationOption) = updateField { it.copy(educationLevel = level) }
    fun onPhoneChange(value: String) = updateField { it.copy(phone = value) }
    fun onPasswordChange(value: String) = updateField { it.copy(password = value) }
    fun onConfirmPasswordChange(value: String) = updateField { it.copy(confirmPassword = value) }
    fun onEmailChange(value: String) = updateField { it.copy(email = value) }
    fun onTermsAcceptedChange(value: Boolean) = updateField { it.copy(termsAccepted = value) }

    /**
     * If the new value is longer than six characters or contains any non-digit, it is rejected
     * whole and the old code is kept. For example, typing "1234567" or pasting "12 34" changes
     * nothing, while clearing to "" is accepted.
     */
    fun onOtpCodeChange(value: String) {
        if (value.length <= 6 && value.all { it.isDigit() }) {
            updateField { it.copy(otpCode = value) }
        }
    }

    /**
     * Changing step also clears errorMessage, because it goes through updateField.
     */
    fun goToStep(step: RegistrationStep) = updateField { it.copy(step = step) }

    /**
     * Every handler goes through here, so any edit dismisses the last error message.
     */
    private fun updateField(block: (SelfRegistrationUiState) -> SelfRegistrationUiState) {
        _uiState.update { block(it).copy(errorMessage = null) }
    }

    fun submit() {
        // This snapshot is what gets sent; edits made while the request is running are not
        // included.
        val state = _uiState.value
        if (!state.canSubmitAccount) return
        // Setting isSubmitting makes canSubmitAccount false, so repeated taps return early at the
        // check above.
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }

        viewModelScope.launch {
            // Blank optional fields are sent as null rather than as empty strings. Gender and
            // region fall back to empty strings, and stateUid is always null.
            val request = SelfRegistrationRequest(
                firstName = state.firstName,
                middleName = state.middleName.takeIf { it.isNotBlank() },
                lastName = state.lastName,
                dob = state.dob.takeIf { it.isNotBlank() },
                gender = state.gender ?: "",
                phone = state.phone,
                password = state.password,
                confirmPassword = state.confirmPassword,
                email = state.email.takeIf { it.isNotBlank() },
                guardianName = state.guardianName.takeIf { it.isNotBlank() },
                guardianPhone = state.guardianPhone.takeIf { it.isNotBlank() },
                educationLevelUid = state.educationLevel?.uid,
                stateUid = null,
                declaredSchoolName = state.declaredSchoolName,
                regionName = state.region?.name ?: "",
                districtName = state.district?.name,
            )

            when (val result = authRepository.registerIndependentStudent(request)) {
                is AppResult.Success -> {
                    // Later verification and resend calls use the phone number returned by the
                    // server, not the typed one.
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            registrationPhone = result.data.phone,
                            step = RegistrationStep.VERIFY_PHONE,
                        )
                    }
                }
                is AppResult.Failure -> {
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            errorMessage = result.error.toUserMessage("Registration could not be completed."),
                        )
                    }
                }
            }
        }

        // This runs right after the request is launched, before its result arrives, so the
        // countdown is already under way when the verify step appears.
        startResendCooldown()
    }

    fun verifyOtp() {
        val state = _uiState.value
        if (!state.canVerifyOtp) return
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }

        viewModelScope.launch {
            // Sends the stored registrationPhone with the six-digit code. Success only sets
            // verified; moving on is left to whoever observes the state.
            when (val result = authRepository.verifyRegistrationPhone(state.registrationPhone, state.otpCode)) {
                is AppResult.Success -> {
                    _uiState.update {
                        it.copy(isSubmitting = false, verified = true)
                    }
                }
                is AppResult.Failure -> {
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            errorMessage = result.error.toUserMessage("The verification code could not be confirmed."),
                        )
                    }
                }
            }
        }
    }

    fun resendCode() {
        val state = _uiState.value
        // Returns early while the countdown runs or while another request is pending.
        if (state.resendCooldownSeconds > 0 || state.isSubmitting) return

        viewModelScope.launch {
            val result = authRepository.resendRegistrationCode(state.registrationPhone)
            if (result is AppResult.Failure) {
                _uiState.update {
                    it.copy(errorMessage = result.error.toUserMessage("A new verification code could not be sent."))
                }
            }
        }
        // The 60-second wait restarts whether or not the resend succeeds; a failure only sets
        // errorMessage.
        startResendCooldown()
    }

    private fun startResendCooldown() {
        // Cancelling first keeps only one loop alive; two loops would each subtract one per
        // second.
        resendCooldownJob?.cancel()
        _uiState.update { it.copy(resendCooldownSeconds = RESEND_COOLDOWN_SECONDS) }
        resendCooldownJob = viewModelScope.launch {
            // Reads the live state on each pass: starting from 60, it delays and decrements sixty
            // times, then stops at 0.
            while (_uiState.value.resendCooldownSeconds > 0) {
                delay(1000)
                _uiState.update { s ->
                    s.copy(resendCooldownSeconds = s.resendCooldownSeconds - 1)
                }
            }
        }
    }
}
