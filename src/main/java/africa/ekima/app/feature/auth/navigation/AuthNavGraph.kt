/*
 * Builds the nested auth navigation graph, which has four destinations: school login, school
 * picker, independent login and self-registration. The picker and registration screens hand a
 * result back to the screen that opened them. They write it into the previous back-stack entry's
 * SavedStateHandle and then pop. The login and independent-login screens read that result from
 * their own entry's handle as a nullable StateFlow.
 */
package africa.ekima.app.feature.auth.navigation

import africa.ekima.app.feature.auth.independent.IndependentLoginScreen
import africa.ekima.app.feature.auth.independent.SelfRegistrationScreen
import africa.ekima.app.feature.auth.login.LoginScreen
import africa.ekima.app.feature.auth.schoolpicker.SchoolPickerScreen
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation

/**
 * Key shared by the picker, which writes it, and the login destination, which reads it; both sides
 * must use this same constant.
 */
const val SELECTED_SCHOOL_NAME_KEY = "selected_school_name"
/**
 * Same handoff pattern, written by the registration screen and read by independent login.
 */
const val VERIFIED_PHONE_KEY = "verified_phone"

/**
 * Mounts the entire auth flow as a nested graph under `auth`. The host
 * provides [onLoginSuccess] so login completion can leave the auth flow
 * without the auth feature knowing the app's root routes.
 *
 * Selected school + verified phone come back from child screens via the
 * SavedStateHandle of the previous back-stack entry.
 */
fun NavGraphBuilder.authNavGraph(
    navController: NavHostController,
    onLoginSuccess: () -> Unit,
) {
    // Navigating to "auth" lands on "auth/login".
    navigation(
        startDestination = "auth/login",
        route = "auth",
    ) {
        // The flow holds null until the picker stores a name, then emits it once the user pops
        // back here.
        composable("auth/login") { backStackEntry ->
            val selectedName = backStackEntry.savedStateHandle
                .getStateFlow<String?>(SELECTED_SCHOOL_NAME_KEY, null)
            LoginScreen(
                onLoginSuccess = onLoginSuccess,
                onOpenSchoolPicker = { navController.navigate("auth/school_picker") },
                selectedSchoolName = selectedName,
                onIndependentMode = { navController.navigate("auth/independent_login") },
            )
        }
        composable("auth/school_picker") {
            SchoolPickerScreen(
                onSchoolSelected = { school ->
                    navController.previousBackStackEntry
                        ?.savedStateHandle
                        ?.set(SELECTED_SCHOOL_NAME_KEY, school.name)
                    navController.popBackStack()
                },
            )
        }
        composable("auth/independent_login") { backStackEntry ->
            val verifiedPhone = backStackEntry.savedStateHandle
                .getStateFlow<String?>(VERIFIED_PHONE_KEY, null)
            IndependentLoginScreen(
                onLoginSuccess = onLoginSuccess,
                onBack = { navController.popBackStack() },
                onCreateAccount = { navController.navigate("auth/register") },
                verifiedPhone = verifiedPhone,
            )
        }
        // Reached only from independent login, so the popped-to entry is the one that reads the
        // verified phone.
        composable("auth/register") {
            SelfRegistrationScreen(
                onPhoneVerified = { phone ->
                    navController.previousBackStackEntry
                        ?.savedStateHandle
                        ?.set(VERIFIED_PHONE_KEY, phone)
                    navController.popBackStack()
                },
                onBack = { navController.popBackStack() },
            )
        }
    }
}
