/*
 * Gives every UI and data test its own StubApiServer, Koin graph and Compose rule, plus helpers
 * that find nodes by their visible text. Setup sets the API address property before startKoin.
 * Teardown stops Koin, then the server, then resets the main dispatcher, so nothing carries over
 * between tests.
 */
package africa.ekima.app

import africa.ekima.app.stubs.StubApiServer
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** Starts the stand-in API on a free port and Koin with the program's modules pointed at it. */
abstract class AppTest {
    @get:Rule
    val compose = createComposeRule()

    /** Verification codes the stand-in "sent by SMS", oldest first. */
    val sentCodes: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * sendSms is replaced, so each code the server would text lands in sentCodes instead of being
     * printed.
     */
    private val stub = StubApiServer(sendSms = { _, code -> sentCodes += code })
    /**
     * Set only once showApp composes; reading it earlier throws.
     */
    lateinit var nav: NavHostController

    @Before
    fun startApp() {
        // The test injects input from its own thread, where navigation's lifecycle checks want the
        // main dispatcher's thread; an unconfined main dispatcher makes every thread pass them.
        Dispatchers.setMain(Dispatchers.Unconfined)
        System.setProperty("ekima.api.url", "http://localhost:${stub.port}")
        startKoin { modules(appModules) }
    }

    @After
    fun stopApp() {
        stopKoin()
        stub.stop()
        Dispatchers.resetMain()
    }

    fun showApp() = show { EkimaApp(rememberNavController().also { nav = it }) }

    fun show(content: @Composable () -> Unit) = compose.setContent(content)

    /**
     * Polls for up to 10 seconds for a node with this text, and fails the test if none appears.
     */
    @OptIn(ExperimentalTestApi::class)
    fun waitFor(text: String) = compose.waitUntilAtLeastOneExists(hasText(text), 10_000)

    fun type(field: String, text: String) {
        // onNodeWithText fails unless exactly one node shows this text, such as the field's label.
        compose.onNodeWithText(field).performTextInput(text)
    }

    fun click(text: String) {
        compose.onNodeWithText(text).performClick()
    }
}
