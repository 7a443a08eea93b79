/*
 * Shows a school search screen whose text field feeds the query to the view model and whose body
 * shows exactly one of loading, error, empty or list content from the same UI state. Tapping a
 * listed school passes it to the caller's callback.
 */
package africa.ekima.app.feature.auth.schoolpicker

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.model.School
import africa.ekima.app.core.ui.component.EkimaTextField
import africa.ekima.app.core.ui.state.EmptyContent
import africa.ekima.app.core.ui.state.ErrorContent
import africa.ekima.app.core.ui.state.LoadingContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view model comes from Koin by default, and callers can pass their own instance.
 */
@Composable
fun SchoolPickerScreen(
    onSchoolSelected: (School) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SchoolPickerViewModel = koinViewModel(),
) {
    // State is collected only while the lifecycle is at least STARTED, and each new state
    // recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    Column(modifier = modifier.fillMaxSize()) {
        EkimaTextField(
            value = uiState.query,
            onValueChange = viewModel::onQueryChange,
            modifier = Modifier.fillMaxWidth().padding(EkimaSpacing.base),
            placeholder = "Search your school",
        )
        // Branch order sets priority: if isLoading is true and an error is also set, only the
        // spinner shows.
        when {
            uiState.isLoading -> LoadingContent()
            uiState.errorMessage != null -> ErrorContent(uiState.errorMessage.orEmpty(), onRetry = viewModel::retry)
            uiState.filteredSchools.isEmpty() -> EmptyContent("No schools match your search.")
            else -> LazyColumn {
                // Keying by uid keeps each row's identity across filtering, and duplicate uids
                // would make LazyColumn throw.
                items(uiState.filteredSchools, key = { it.uid }) { school ->
                    SchoolItem(school, onSchoolSelected)
                }
            }
        }
    }
}
