/*
 * Starts the desktop app: Koin is loaded with appModules, then a single window shows EkimaApp
 * inside a Material theme. EkimaApp's NavHost opens on the auth flow. When authNavGraph reports a
 * successful sign-in, it moves to a plain signed-in page and drops the auth flow from the back
 * stack.
 */
package africa.ekima.app

import africa.ekima.app.core.data.di.dataModule
import africa.ekima.app.feature.auth.di.authFeatureModule
import africa.ekima.app.feature.auth.navigation.authNavGraph
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import org.koin.core.context.startKoin

const val SIGNED_IN_ROUTE = "signed_in"

/** Everything the program registers with Koin: the repositories, then the auth feature. */
val appModules = listOf(dataModule, authFeatureModule)

fun main() {
    // Koin is started before the window is composed, since the screens resolve their view models
    // from it.
    startKoin { modules(appModules) }
    application {
        // Closing the window ends the application.
        Window(onCloseRequest = ::exitApplication, title = "Ekima") {
            MaterialTheme { Surface { EkimaApp() } }
        }
    }
}

/** The app's navigation: the auth flow first, then a plain signed-in page with the flow popped. */
@Composable
fun EkimaApp(navController: NavHostController = rememberNavController()) {
    // The start destination and the popUpTo target both name the route "auth", so they must match
    // what authNavGraph registers.
    NavHost(navController = navController, startDestination = "auth") {
        authNavGraph(
            navController = navController,
            onLoginSuccess = {
                navController.navigate(SIGNED_IN_ROUTE) { popUpTo("auth") { inclusive = true } }
            },
        )
        composable(SIGNED_IN_ROUTE) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("You're signed in.", style = MaterialTheme.typography.headlineSmall)
            }
        }
    }
}
