/*
 * Walks self-registration through the UI from personal details to SMS verification, using the code
 * captured in sentCodes, and then signs in with the new account. Along the way it checks that the
 * code field rejects letters, that a wrong code shows an error and that resend starts disabled.
 */
package africa.ekima.app.feature.auth.independent

import africa.ekima.app.AppTest
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Test

class SelfRegistrationFlowTest : AppTest() {
    @Test
    fun aPhoneVerifiedWithTheSentCodeSignsInFromIndependentSignIn() {
        showApp()
        click("Register here")
        click("Create account")
        type("First name", "Zawadi")
        type("Last name", "Kimaro")
        click("Female")
        click("Next")
        click("Region")
        waitFor("Arusha")
        click("Arusha")
        type("School name", "Home study")
        click("Next")
        type("Phone number", "0755000111")
        type("Password", "pw1")
        type("Confirm password", "pw1")
        compose.onNode(isToggleable()).performClick()
        compose.onNode(hasText("Create account") and hasClickAction()).performClick()
        waitFor("We sent a six-digit code to 0755000111.")

        val code = sentCodes.single()
        type("Verification code", "12a")
        compose.onNodeWithText("12a").assertDoesNotExist()
        // Adds one modulo a million and pads to six digits, so the wrong code is still well
        // formed; for example, 999999 becomes 000000.
        type("Verification code", "%06d".format((code.toInt() + 1) % 1_000_000))
        click("Verify")
        waitFor("The verification code could not be confirmed.")

        val resend = compose.onNode(hasText("Resend code", substring = true))
        resend.assertIsNotEnabled()
        resend.performClick()
        // Clicking the disabled button sent nothing, so only the first code exists.
        assertEquals(1, sentCodes.size)

        // The field is replaced rather than typed into, because it still holds the wrong code.
        compose.onNode(hasText("Verification code")).performTextReplacement(code)
        click("Verify")
        waitFor("Independent sign in")
        compose.onNodeWithText("0755000111").assertExists()
        type("Password", "pw1")
        click("Sign in")
        waitFor("You're signed in.")
    }
}
