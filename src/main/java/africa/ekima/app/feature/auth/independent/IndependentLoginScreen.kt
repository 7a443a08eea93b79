/*
 * Renders the sign-in form for independent learners and mirrors state held by
 * IndependentLoginViewModel. Every field edit and the submit tap go straight to the view model,
 * which owns the phone, password, error and submitting flags; the screen itself only keeps whether
 * the password is shown. Results flow back through uiState: when loginSucceeded becomes true an
 * effect calls onLoginSuccess. An optional verified phone flow is fed into the view model the same
 * way as typed input, while back and create-account taps go to the caller's callbacks.
 */
package africa.ekima.app.feature.auth.independent

import africa.ekima.app.core.designsystem.resources.Res
import africa.ekima.app.core.designsystem.resources.ic_ekima_logo
import africa.ekima.app.core.designsystem.resources.login_pattern_overlay
import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.ui.component.EkimaButton
import africa.ekima.app.core.ui.component.EkimaTextField
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Sign-in screen for independent learners. Calls [onLoginSuccess] once the view model reports a
 * successful login; when [verifiedPhone] is given, its value pre-fills the phone number field.
 */
@Composable
fun IndependentLoginScreen(
    onLoginSuccess: () -> Unit,
    onBack: () -> Unit,
    onCreateAccount: () -> Unit,
    modifier: Modifier = Modifier,
    verifiedPhone: StateFlow<String?>? = null,
    viewModel: IndependentLoginViewModel = koinViewModel(),
) {
    // Each new uiState value recomposes the screen, and collection pauses while the lifecycle is
    // below started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // This is kept with remember rather than in the view model, so the password returns to hidden
    // whenever this composable leaves the composition.
    var passwordVisible by remember { mutableStateOf(false) }

    // The effect is keyed on the flag, so it reruns only when the flag changes; extra
    // recompositions while the flag stays true do not call onLoginSuccess again, but re-entering
    // composition with the flag still true would.
    LaunchedEffect(uiState.loginSucceeded) {
        if (uiState.loginSucceeded) onLoginSuccess()
    }

    // Pre-fill the phone number whenever a verified phone is handed back.
    if (verifiedPhone != null) {
        // This is a StateFlow, so the first collected value is its current one, which may be null.
        val returnedPhone by verifiedPhone.collectAsStateWithLifecycle()
        // The effect is keyed on the returned value, so emitting the same phone twice pushes it
        // only once, and a null value is skipped rather than clearing the field.
        LaunchedEffect(returnedPhone) {
            returnedPhone?.let(viewModel::onPhoneChange)
        }
    }

    // Children stack in order: the pattern first, then the form, and the back button last so it is
    // drawn on top.
    Box(
        modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // Background pattern overlay.
        Image(
            painter = painterResource(Res.drawable.login_pattern_overlay),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.5f,
        )

        // Padding is applied after verticalScroll, so it scrolls along with the form instead of
        // staying fixed at the edges.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(EkimaSpacing.xl),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The form is at most 420dp wide; on a wider screen it stays narrow and is centred by
            // the outer column, and on a narrower screen it shrinks to the space available.
            Column(
                modifier = Modifier.widthIn(max = 420.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Ekima mark.
                Image(
                    painter = painterResource(Res.drawable.ic_ekima_logo),
                    contentDescription = null,
                    modifier = Modifier.size(64.dp),
                )

                Spacer(Modifier.height(EkimaSpacing.lg))

                Text(
                    text = "Independent sign in",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
                )

                Spacer(Modifier.height(EkimaSpacing.xs))

                Text(
                    text = "For learners not connected to a school",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )

                Spacer(Modifier.height(EkimaSpacing.xl))

                // Phone number field.
                EkimaTextField(
                    value = uiState.phone,
                    onValueChange = viewModel::onPhoneChange,
                    label = "Phone number",
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    shape = RoundedCornerShape(EkimaCorners.control),
                    modifier = Modifier.fillMaxWidth(),
                )

                Spacer(Modifier.height(EkimaSpacing.base))

                // Password field with a visibility toggle as trailing icon.
                EkimaTextField(
                    value = uiState.password,
                    onValueChange = viewModel::onPasswordChange,
                    label = "Password",
                    singleLine = true,
                    visualTransformation =
                        if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    trailingIcon = {
                        IconButton(onClick = { passwordVisible = !passwordVisible }) {
                            // The icon and its description show the action the tap will perform,
                            // so the crossed-out eye appears while the password is visible.
                            Icon(
                                imageVector = if (passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                                contentDescription = if (passwordVisible) "Hide password" else "Show password",
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    },
                    shape = RoundedCornerShape(EkimaCorners.control),
                    modifier = Modifier.fillMaxWidth(),
                )

                // This appears only when the view model sets a message, and it sits directly under
                // the password field.
                uiState.errorMessage?.let { message ->
                    Text(
                        text = message,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(top = EkimaSpacing.sm),
                    )
                }

                // submit takes no arguments, so the view model signs in with its own stored phone
                // and password, and canSubmit decides whether the button can be tapped at all.
                EkimaButton(
                    onClick = viewModel::submit,
                    enabled = uiState.canSubmit,
                    isLoading = uiState.isSubmitting,
                    modifier = Modifier.fillMaxWidth().padding(top = EkimaSpacing.lg),
                ) {
                    Text("Sign in")
                }

                TextButton(onClick = onCreateAccount, modifier = Modifier.padding(top = EkimaSpacing.base)) {
                    Text("Create account")
                }
            }
        }

        // Back arrow, drawn over the content at the top start.
        IconButton(onClick = onBack, modifier = Modifier.padding(EkimaSpacing.sm)) {
            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }
}
