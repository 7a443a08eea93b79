/*
 * UI tests for school student sign-in: picking a school from search, the success and
 * unknown-student outcomes, dropping a picked school once its field is edited, and the carousel
 * wrapping around.
 */
package africa.ekima.app.feature.auth.login

import africa.ekima.app.AppTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertNull
import org.junit.Test

class LoginFlowTest : AppTest() {
    /**
     * This is a getter, so each use looks the node up again in the current tree.
     */
    private val signInButton get() = compose.onNode(hasText("Sign In") and hasClickAction())

    private fun fillIn(dob: String) {
        showApp()
        type("First name", "Amani")
        type("Last name", "Juma")
        // A lowercase fragment makes the list offer the school, which must still be clicked to
        // select it.
        type("School", "kili")
        waitFor("Kilimani Primary School")
        click("Kilimani Primary School")
        type("Date of birth", dob)
    }

    @Test
    fun matchingDetailsSignInAndLeaveTheAuthGraph() {
        fillIn("2012-03-14")
        signInButton.performClick()
        waitFor("You're signed in.")
        // No previous back stack entry means sign-in replaced the auth screens rather than pushing
        // on top of them.
        compose.runOnIdle { assertNull(nav.previousBackStackEntry) }
    }

    @Test
    fun detailsThatMatchNoStudentShowTheMessage() {
        fillIn("2012-03-15")
        signInButton.performClick()
        waitFor("We couldn't find a student with those details. Please check and try again.")
    }

    @Test
    fun thePickedSchoolIsSelectedUntilTheFieldIsEdited() {
        showApp()
        compose.onNodeWithContentDescription("Browse all schools").performClick()
        waitFor("Jamhuri High School")
        type("Search your school", "HIGH")
        click("Jamhuri High School")
        type("First name", "Baraka")
        type("Last name", "Otieno")
        type("Date of birth", "2007-11-05")
        signInButton.assertIsEnabled()
        // The field is found by its current value. Appending one character unselects the school
        // and disables Sign In.
        type("Jamhuri High School", "!")
        signInButton.assertIsNotEnabled()
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun theCarouselWrapsBothWays() {
        showApp()
        // Previous on the first slide wraps to the last; Next then wraps back to the first.
        compose.onNodeWithContentDescription("Previous slide").performClick()
        waitFor("Not with a school?")
        compose.waitUntilDoesNotExist(hasText("Welcome to Ekima"), 5_000)
        compose.onNodeWithContentDescription("Next slide").performClick()
        waitFor("Welcome to Ekima")
    }
}
