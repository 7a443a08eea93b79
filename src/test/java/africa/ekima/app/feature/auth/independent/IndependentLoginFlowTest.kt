/*
 * Drives phone-and-password sign-in through the UI against the stub server. One known learner
 * password signs in, and changing its last digit shows the incorrect-details message.
 */
package africa.ekima.app.feature.auth.independent

import africa.ekima.app.AppTest
import org.junit.Test

class IndependentLoginFlowTest : AppTest() {
    private fun signIn(password: String) {
        showApp()
        click("Register here")
        type("Phone number", "0712345678")
        type("Password", password)
        click("Sign in")
    }

    @Test
    fun theStandInsLearnerSignsIn() {
        signIn("learn123")
        waitFor("You're signed in.")
    }

    @Test
    fun aWrongPasswordShowsTheMessage() {
        signIn("learn124")
        waitFor("Phone number or password is incorrect.")
    }
}
