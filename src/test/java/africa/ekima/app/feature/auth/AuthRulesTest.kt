/*
 * Unit-tests the plain rules in the login, school-picker and self-registration UI states and in
 * the login error mapping, with no server or Koin involved.
 */
package africa.ekima.app.feature.auth

import africa.ekima.app.core.common.error.AppError
import africa.ekima.app.core.model.RegistrationOption
import africa.ekima.app.core.model.School
import africa.ekima.app.core.ui.error.GENERIC_ERROR_MESSAGE
import africa.ekima.app.feature.auth.independent.SelfRegistrationUiState
import africa.ekima.app.feature.auth.login.LoginUiState
import africa.ekima.app.feature.auth.login.toLoginErrorMessage
import africa.ekima.app.feature.auth.schoolpicker.SchoolPickerUiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules in the UI states and error messages that the screens rest on. */
class AuthRulesTest {
    @Test
    fun studentSignInNeedsEveryDetailAndASelectedSchool() {
        val filled = LoginUiState(firstName = "Amani", lastName = "Juma", selectedSchoolName = "Kilimani", dob = "2012-03-14")
        assertTrue(filled.canSubmit)
        // A single space counts as empty, so canSubmit checks for blank fields rather than empty
        // ones.
        assertFalse(filled.copy(firstName = " ").canSubmit)
        // Typed query text is not enough; a school must actually be selected.
        assertFalse(filled.copy(selectedSchoolName = null, schoolQuery = "Kilimani").canSubmit)
        // Submitting is also blocked while a submission is already running.
        assertFalse(filled.copy(isSubmitting = true).canSubmit)
    }

    @Test
    fun schoolSearchIgnoresCaseAndABlankQuery() {
        val schools = listOf(School("1", "Kilimani Primary School"), School("2", "Mlimani Academy"))
        assertEquals(schools, SchoolPickerUiState(schools = schools, query = "  ").filteredSchools)
        // Matching ignores case and accepts any part of the name, so PRIMARY finds only Kilimani
        // Primary School.
        assertEquals(schools.take(1), SchoolPickerUiState(schools = schools, query = "PRIMARY").filteredSchools)
        // LoginUiState follows the same rule, so acad keeps only Mlimani Academy.
        assertEquals(schools.drop(1), LoginUiState(allSchools = schools, schoolQuery = "acad").filteredSchools)
    }

    @Test
    fun eachRegistrationStepNeedsItsRequiredFields() {
        val personal = SelfRegistrationUiState(firstName = "Zawadi", lastName = "Kimaro")
        // The personal step also needs a gender, so names alone do not let it advance.
        assertFalse(personal.canAdvanceFromPersonal)
        assertTrue(personal.copy(gender = "Female").canAdvanceFromPersonal)
        val location = SelfRegistrationUiState(region = RegistrationOption("r", "Arusha"))
        assertFalse(location.canAdvanceFromLocation)
        assertTrue(location.copy(declaredSchoolName = "Home study").canAdvanceFromLocation)
        val account = SelfRegistrationUiState(phone = "0755", password = "pw", confirmPassword = "pw", termsAccepted = true)
        assertTrue(account.canSubmitAccount)
        // The password confirmation is compared case-sensitively, so Pw differs from pw.
        assertFalse(account.copy(confirmPassword = "Pw").canSubmitAccount)
        assertFalse(account.copy(termsAccepted = false).canSubmitAccount)
        // 012345 passes but 01234 fails, so the leading zero counts toward the length.
        assertTrue(SelfRegistrationUiState(otpCode = "012345").canVerifyOtp)
        assertFalse(SelfRegistrationUiState(otpCode = "01234").canVerifyOtp)
    }

    @Test
    fun onlyA401IsReportedAsUnknownDetails() {
        assertEquals(
            "We couldn't find a student with those details. Please check and try again.",
            AppError.Http(401).toLoginErrorMessage(),
        )
        // Any other HTTP status falls back to the generic message, while a network failure gets
        // its own wording.
        assertEquals(GENERIC_ERROR_MESSAGE, AppError.Http(500).toLoginErrorMessage())
        assertNotEquals(GENERIC_ERROR_MESSAGE, AppError.Network.toLoginErrorMessage())
    }
}
