/*
 * Holds the whole independent sign-up flow as one immutable snapshot: the current step, the fields
 * of each step, the loaded option lists and the verification progress. The computed flags below
 * are getters, so they are worked out from the fields on every read and always match the current
 * copy.
 */
package africa.ekima.app.feature.auth.independent

import africa.ekima.app.core.model.RegistrationOption

data class SelfRegistrationUiState(
    val step: RegistrationStep = RegistrationStep.PERSONAL,

    // Personal
    val firstName: String = "",
    val middleName: String = "",
    val lastName: String = "",
    val dob: String = "",
    val gender: String? = null,
    val guardianName: String = "",
    val guardianPhone: String = "",

    // Location
    val region: RegistrationOption? = null,
    val district: RegistrationOption? = null,
    val declaredSchoolName: String = "",
    val educationLevel: RegistrationOption? = null,

    // Loaded reference data
    val regions: List<RegistrationOption> = emptyList(),
    val districts: List<RegistrationOption> = emptyList(),
    val educationLevels: List<RegistrationOption> = emptyList(),
    val isOptionsLoading: Boolean = false,

    // Account
    val phone: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val email: String = "",
    val termsAccepted: Boolean = false,

    // Verification
    val registrationPhone: String = "",
    val otpCode: String = "",
    val resendCooldownSeconds: Int = 0,
    val verified: Boolean = false,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
) {
    /**
     * Middle name, birth date and guardian fields are not required to advance; gender counts as
     * chosen once any value is set, even an empty string.
     */
    val canAdvanceFromPersonal: Boolean
        get() = firstName.isNotBlank() && lastName.isNotBlank() && gender != null

    val canAdvanceFromLocation: Boolean
        get() = region != null && declaredSchoolName.isNotBlank()

    /**
     * Passwords must be non-blank and equal, and terms accepted; while isSubmitting is true this
     * stays false, which blocks a second submission.
     */
    val canSubmitAccount: Boolean
        get() = phone.isNotBlank()
            && password.isNotBlank()
            && password == confirmPassword
            && termsAccepted
            && !isSubmitting

    /**
     * Exactly six characters, all digits: "012345" passes, while "12345" and "12a456" do not.
     */
    val canVerifyOtp: Boolean
        get() = otpCode.length == 6 && otpCode.all { it.isDigit() } && !isSubmitting
}
