/*
 * Sign-in screen for school students. A LoginViewModel holds the form in one state flow, and the
 * screen shows it over a patterned background with a slide carousel, a form card and a button that
 * calls onIndependentMode. Every edit, school choice, date and submit reaches the view model
 * through handler functions built from it. A school name returned from the picker goes through the
 * same handler as a tapped suggestion. The caller hears of success through onLoginSuccess once the
 * state says so.
 */
package africa.ekima.app.feature.auth.login

import africa.ekima.app.core.designsystem.resources.Res
import africa.ekima.app.core.designsystem.resources.ic_ekima_logo
import africa.ekima.app.core.designsystem.resources.login_pattern_overlay
import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.ui.component.EkimaButton
import africa.ekima.app.core.ui.component.EkimaTextField
import africa.ekima.app.feature.auth.schoolpicker.SchoolItem
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.Instant
import java.time.ZoneOffset
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Sign-in screen for school students, the start of the auth graph. A school name handed back
 * through [selectedSchoolName] (from the school picker) selects that school.
 */
@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onOpenSchoolPicker: () -> Unit,
    selectedSchoolName: StateFlow<String?>,
    onIndependentMode: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: LoginViewModel = koinViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The picker's result arrives through a StateFlow the caller owns; a null value is ignored
    // below.
    val pickedSchool by selectedSchoolName.collectAsStateWithLifecycle()
    // The date dialog's visibility is local to this composition, not part of the view model's
    // state.
    var datePickerVisible by remember { mutableStateOf(false) }
    // The pager's page count is the number of slides.
    val pagerState = rememberPagerState { LOGIN_CAROUSEL_SLIDES.size }
    // The arrow buttons need a coroutine scope because the scroll helpers they call suspend.
    val scope = rememberCoroutineScope()

    // Keyed on loginSucceeded, so onLoginSuccess runs once when it turns true rather than on each
    // recomposition.
    LaunchedEffect(uiState.loginSucceeded) {
        if (uiState.loginSucceeded) onLoginSuccess()
    }
    // A StateFlow drops a repeat of the same name, so picking the same school again does not
    // re-run this.
    LaunchedEffect(pickedSchool) {
        pickedSchool?.let(schoolSelectedHandler(viewModel))
    }

    // The background is the theme's primary colour, with the pattern image drawn over it at half
    // opacity.
    Box(modifier.fillMaxSize().background(MaterialTheme.colorScheme.primary)) {
        Image(
            painter = painterResource(Res.drawable.login_pattern_overlay),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.5f,
        )
        // Padding after verticalScroll scrolls with the content; the inner column caps the form at
        // 420 dp and is centred.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(EkimaSpacing.xl),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(Modifier.widthIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(EkimaSpacing.base)) {
                // The carousel is 200 dp tall and clipped to the control corner radius, so its
                // pages and images get rounded corners.
                Box(Modifier.fillMaxWidth().height(200.dp).clip(RoundedCornerShape(EkimaCorners.control))) {
                    HorizontalPager(state = pagerState, pageContent = ComposableSingletons.carouselSlide)
                    // The arrow buttons come after the pager in the Box, so they draw over the
                    // slides at its left and right edges.
                    IconButton(
                        onClick = { scope.launch { scrollToPreviousSlide(pagerState) } },
                        modifier = Modifier.align(Alignment.CenterStart),
                        content = ComposableSingletons.previousSlideIcon,
                    )
                    IconButton(
                        onClick = { scope.launch { scrollToNextSlide(pagerState) } },
                        modifier = Modifier.align(Alignment.CenterEnd),
                        content = ComposableSingletons.nextSlideIcon,
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm)) {
                    Image(painterResource(Res.drawable.ic_ekima_logo), contentDescription = null, modifier = Modifier.size(40.dp))
                    ComposableSingletons.signInTitle()
                }
                Surface(shape = RoundedCornerShape(EkimaCorners.control), color = MaterialTheme.colorScheme.surface) {
                    // The calendar button only sets datePickerVisible; the dialog itself is
                    // composed at the end of this function.
                    LoginForm(uiState, viewModel, onOpenSchoolPicker, onPickDate = { datePickerVisible = true })
                }
                // The button is centred inside the form column, which otherwise starts its
                // children at the left.
                TextButton(onClick = onIndependentMode, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                    ComposableSingletons.registerHereText()
                }
            }
        }
    }

    // The dialog sits outside the layout and exists only while datePickerVisible is true; a picked
    // date goes through the same handler as typing in the date field.
    if (datePickerVisible) {
        DobPickerDialog(onDobPicked = dobChangeHandler(viewModel), onDismiss = { datePickerVisible = false })
    }
}

/**
 * The form card holds four fields, an error line and the sign-in button, all reading uiState and
 * writing through handlers made from viewModel.
 */
@Composable
private fun LoginForm(uiState: LoginUiState, viewModel: LoginViewModel, onOpenSchoolPicker: () -> Unit, onPickDate: () -> Unit) {
    Column(Modifier.padding(EkimaSpacing.base), verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm)) {
        EkimaTextField(
            value = uiState.firstName,
            onValueChange = firstNameChangeHandler(viewModel),
            label = "First name",
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        EkimaTextField(
            value = uiState.lastName,
            onValueChange = lastNameChangeHandler(viewModel),
            label = "Last name",
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The school field holds the typed query; the search icon calls onOpenSchoolPicker to
        // browse the full list instead.
        EkimaTextField(
            value = uiState.schoolQuery,
            onValueChange = schoolQueryChangeHandler(viewModel),
            label = "School",
            placeholder = "Start typing your school's name",
            singleLine = true,
            trailingIcon = {
                IconButton(onClick = onOpenSchoolPicker) {
                    Icon(Icons.Filled.Search, contentDescription = "Browse all schools")
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )
        // Suggestions sit right under the school field; a tap passes the school's name to the same
        // handler as a picked school.
        SchoolSuggestions(uiState, onSchoolSelected = schoolSelectedHandler(viewModel))
        // The date can be typed as YYYY-MM-DD or picked from the dialog; both reach the view model
        // through dobChangeHandler.
        EkimaTextField(
            value = uiState.dob,
            onValueChange = dobChangeHandler(viewModel),
            label = "Date of birth",
            placeholder = "YYYY-MM-DD",
            singleLine = true,
            trailingIcon = { IconButton(onClick = onPickDate, content = ComposableSingletons.pickDateIcon) },
            modifier = Modifier.fillMaxWidth(),
        )
        // Sign-in errors show between the fields and the button.
        uiState.errorMessage?.let { message ->
            Text(text = message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
        // canSubmit enables the button, and isSubmitting turns it into a spinner, as EkimaButton
        // does for loading.
        EkimaButton(
            onClick = submitHandler(viewModel),
            enabled = uiState.canSubmit,
            isLoading = uiState.isSubmitting,
            modifier = Modifier.fillMaxWidth().padding(top = EkimaSpacing.sm),
            content = ComposableSingletons.signInButtonLabel,
        )
    }
}

/** Typeahead suggestions, shown while a typed query hasn't resolved to a selected school. */
@Composable
private fun SchoolSuggestions(uiState: LoginUiState, onSchoolSelected: (String) -> Unit) {
    val hintStyle = MaterialTheme.typography.bodySmall
    // The branches are tried in order: loading, then a list error, then suggestions. Once a school
    // is selected or the query is blank, nothing shows.
    when {
        uiState.isSchoolListLoading -> Text("Loading schools…", style = hintStyle)
        uiState.schoolListErrorMessage != null ->
            Text(uiState.schoolListErrorMessage.orEmpty(), color = MaterialTheme.colorScheme.error, style = hintStyle)
        uiState.selectedSchoolName == null && uiState.schoolQuery.isNotBlank() -> Column {
            // At most five matches show: of twelve filtered schools, only the first five are
            // listed.
            uiState.filteredSchools.take(5).forEach { school ->
                SchoolItem(school, onSchoolSelected = { onSchoolSelected(it.name) })
            }
        }
    }
}

/**
 * DatePicker and DatePickerDialog are experimental Material 3 APIs and need this opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DobPickerDialog(onDobPicked: (String) -> Unit, onDismiss: () -> Unit) {
    // The picker starts with no date chosen, so selectedDateMillis stays null until the user picks
    // one.
    val pickerState = rememberDatePickerState()
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    // The picker gives midnight UTC of the chosen day; the API takes YYYY-MM-DD.
                    pickerState.selectedDateMillis?.let {
                        // Reading the millis in UTC keeps the chosen day; in a zone behind UTC,
                        // midnight UTC would fall on the day before. If nothing was picked, OK
                        // just closes the dialog.
                        onDobPicked(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().toString())
                    }
                    onDismiss()
                },
                content = ComposableSingletons.okText,
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletons.cancelText) },
    ) {
        DatePicker(state = pickerState)
    }
}
