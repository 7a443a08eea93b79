/*
 * Shows the self-registration form one step at a time from a single SelfRegistrationUiState. Every
 * edit, choice and button press goes to SelfRegistrationViewModel, which owns the step, the loaded
 * options and the requests. The header counts steps from the RegistrationStep order, and the back
 * arrow walks that order backwards. Each step's Next or submit button is enabled by a flag the
 * state computes. Once the state reports the phone verified, the screen passes the phone on
 * through onPhoneVerified.
 */
package africa.ekima.app.feature.auth.independent

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.model.RegistrationOption
import africa.ekima.app.core.ui.component.EkimaButton
import africa.ekima.app.core.ui.component.EkimaTextField
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

/**
 * Self-registration for independent learners, one [RegistrationStep] at a time. Once the phone is
 * verified, [onPhoneVerified] gets the phone the code went to.
 */
@Composable
fun SelfRegistrationScreen(
    onPhoneVerified: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SelfRegistrationViewModel = koinViewModel(),
) {
    // Collection pauses while the lifecycle owner is below started, and every state change
    // recomposes the current step.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on verified, so onPhoneVerified runs once when it turns true, not on every
    // recomposition while it stays true.
    LaunchedEffect(uiState.verified) {
        if (uiState.verified) onPhoneVerified(uiState.registrationPhone)
    }

    // A Box lets the back arrow, drawn last, sit over the top-left corner of the scrolling form.
    Box(modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // Padding comes after verticalScroll, so it is part of the scrolled content and scrolls
        // away with it.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(EkimaSpacing.xl),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The form is capped at 420 dp wide and centred by the outer column on wider windows.
            Column(Modifier.widthIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm)) {
                Text(
                    text = "Create account",
                    style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
                )
                // ordinal + 1 counts from one: LOCATION, ordinal 1, reads Step 2 of 4.
                Text(
                    text = "Step ${uiState.step.ordinal + 1} of ${RegistrationStep.entries.size}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The when covers every RegistrationStep, so a new step won't compile until it
                // gets a branch here.
                when (uiState.step) {
                    RegistrationStep.PERSONAL -> PersonalStep(uiState, viewModel)
                    RegistrationStep.LOCATION -> LocationStep(uiState, viewModel)
                    RegistrationStep.ACCOUNT -> AccountStep(uiState, viewModel)
                    RegistrationStep.VERIFY_PHONE -> VerifyPhoneStep(uiState, viewModel)
                }
                // One error line serves every step and sits under whichever step is showing.
                uiState.errorMessage?.let { message ->
                    Text(text = message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            }
        }

        // Back steps through the form, and leaves it from the first step.
        IconButton(
            onClick = {
                val step = uiState.step
                if (step == RegistrationStep.PERSONAL) onBack() else viewModel.goToStep(RegistrationStep.entries[step.ordinal - 1])
            },
            modifier = Modifier.padding(EkimaSpacing.sm),
        ) {
            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }
    }
}

@Composable
private fun PersonalStep(uiState: SelfRegistrationUiState, viewModel: SelfRegistrationViewModel) {
    // Each field shows its value from uiState and writes back through the view model, so typed
    // text only appears after the state updates.
    RegistrationField(uiState.firstName, viewModel::onFirstNameChange, "First name")
    RegistrationField(uiState.middleName, viewModel::onMiddleNameChange, "Middle name (optional)")
    RegistrationField(uiState.lastName, viewModel::onLastNameChange, "Last name")
    // The date is free text; only the label asks for YYYY-MM-DD.
    RegistrationField(uiState.dob, viewModel::onDobChange, "Date of birth, YYYY-MM-DD (optional)")
    Row(horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
        Text("Gender")
        // The label text is also the value handed to onGenderChange and compared for selection, so
        // renaming a label changes the stored gender.
        listOf("Female", "Male").forEach { gender ->
            FilterChip(
                selected = uiState.gender == gender,
                onClick = { viewModel.onGenderChange(gender) },
                label = { Text(gender) },
            )
        }
    }
    RegistrationField(uiState.guardianName, viewModel::onGuardianNameChange, "Guardian's name (optional)")
    RegistrationField(uiState.guardianPhone, viewModel::onGuardianPhoneChange, "Guardian's phone (optional)", KeyboardType.Phone)
    // Next only moves to LOCATION and sends nothing; canAdvanceFromPersonal decides whether it is
    // enabled.
    NextButton(enabled = uiState.canAdvanceFromPersonal) { viewModel.goToStep(RegistrationStep.LOCATION) }
}

@Composable
private fun LocationStep(uiState: SelfRegistrationUiState, viewModel: SelfRegistrationViewModel) {
    // While options load, a bar shows above the choices; until a list arrives, its dropdown opens
    // with no items.
    if (uiState.isOptionsLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
    // Each choice stores the whole RegistrationOption through its callback, and the button then
    // shows its name.
    OptionField("Region", uiState.region, uiState.regions, viewModel::onRegionSelected)
    OptionField("District (optional)", uiState.district, uiState.districts, viewModel::onDistrictSelected)
    OptionField("Education level (optional)", uiState.educationLevel, uiState.educationLevels, viewModel::onEducationLevelSelected)
    // The school is typed, not chosen from a list.
    RegistrationField(uiState.declaredSchoolName, viewModel::onDeclaredSchoolNameChange, "School name")
    NextButton(enabled = uiState.canAdvanceFromLocation) { viewModel.goToStep(RegistrationStep.ACCOUNT) }
}

@Composable
private fun AccountStep(uiState: SelfRegistrationUiState, viewModel: SelfRegistrationViewModel) {
    RegistrationField(uiState.phone, viewModel::onPhoneChange, "Phone number", KeyboardType.Phone)
    // The Password keyboard type also makes RegistrationField hide the typed text, for both
    // password fields.
    RegistrationField(uiState.password, viewModel::onPasswordChange, "Password", KeyboardType.Password)
    RegistrationField(uiState.confirmPassword, viewModel::onConfirmPasswordChange, "Confirm password", KeyboardType.Password)
    RegistrationField(uiState.email, viewModel::onEmailChange, "Email (optional)", KeyboardType.Email)
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The checkbox passes its new checked value straight to the view model.
        Checkbox(checked = uiState.termsAccepted, onCheckedChange = viewModel::onTermsAcceptedChange)
        Text("I accept the terms of use")
    }
    // Create account calls submit. canSubmitAccount must hold for it to be enabled, and while
    // isSubmitting it shows a spinner and can't be pressed.
    EkimaButton(
        onClick = viewModel::submit,
        enabled = uiState.canSubmitAccount,
        isLoading = uiState.isSubmitting,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text("Create account")
    }
}

@Composable
private fun VerifyPhoneStep(uiState: SelfRegistrationUiState, viewModel: SelfRegistrationViewModel) {
    // registrationPhone is the number shown here and later passed to onPhoneVerified.
    Text("We sent a six-digit code to ${uiState.registrationPhone}.")
    RegistrationField(uiState.otpCode, viewModel::onOtpCodeChange, "Verification code", KeyboardType.Number)
    // Verify is gated by canVerifyOtp and shows a spinner while a request is running.
    EkimaButton(
        onClick = viewModel::verifyOtp,
        enabled = uiState.canVerifyOtp,
        isLoading = uiState.isSubmitting,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text("Verify")
    }
    val cooldown = uiState.resendCooldownSeconds
    // Resend is offered only when the cooldown is zero and no request is running.
    TextButton(onClick = viewModel::resendCode, enabled = cooldown == 0 && !uiState.isSubmitting) {
        // With 30 seconds left, the button reads Resend code in 30s.
        Text(if (cooldown > 0) "Resend code in ${cooldown}s" else "Resend code")
    }
}

/** A single-line field; password fields hide what is typed. */
@Composable
private fun RegistrationField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    // Masking follows the keyboard type: only KeyboardType.Password gets
    // PasswordVisualTransformation, so any other type shows plain text.
    EkimaTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation =
            if (keyboardType == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth(),
    )
}

/** A choice from a loaded list, opened as a dropdown menu. */
@Composable
private fun OptionField(
    label: String,
    selected: RegistrationOption?,
    options: List<RegistrationOption>,
    onSelected: (RegistrationOption) -> Unit,
) {
    // Whether the menu is open is local to each field and not kept in the view model.
    var expanded by remember { mutableStateOf(false) }
    // The Box anchors the dropdown menu to the button.
    Box {
        OutlinedButton(
            onClick = { expanded = true },
            shape = RoundedCornerShape(EkimaCorners.control),
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The text takes the spare width through weight(1f), pushing the arrow to the end.
            // Once an option is chosen, it reads the label, a colon and the option's name.
            Text(selected?.let { "$label: ${it.name}" } ?: label, modifier = Modifier.weight(1f))
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
        }
        // Tapping outside closes the menu without a choice; picking an item reports it and then
        // closes the menu.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // An empty option list opens an empty menu.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option.name) },
                    onClick = {
                        onSelected(option)
                        expanded = false
                    },
                )
            }
        }
    }
}

@Composable
private fun NextButton(enabled: Boolean, onClick: () -> Unit) {
    // Next never shows a spinner, since it only changes the step.
    EkimaButton(onClick = onClick, enabled = enabled, modifier = Modifier.fillMaxWidth()) {
        Text("Next")
    }
}
