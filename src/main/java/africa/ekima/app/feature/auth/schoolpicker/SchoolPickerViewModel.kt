/*
 * Keeps the school picker's state in one StateFlow: building the view model starts a load, and its
 * result either sets the school list or sets a user-facing error, and in both cases clears
 * loading. Query edits change only the query, and retry goes back into the loading state before
 * loading again.
 */
package africa.ekima.app.feature.auth.schoolpicker

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.SchoolRepository
import africa.ekima.app.core.ui.error.toUserMessage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the full school list from [SchoolRepository] for the school picker,
 * with client-side name filtering (see [SchoolPickerUiState]).
 */
class SchoolPickerViewModel(
    private val schoolRepository: SchoolRepository,
) : ViewModel() {

    /**
     * All writes go through update, which applies each change atomically.
     */
    private val _uiState = MutableStateFlow(SchoolPickerUiState())
    val uiState: StateFlow<SchoolPickerUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun onQueryChange(query: String) {
        // Filtering happens in filteredSchools each time it is read, so typing never reloads from
        // the repository.
        _uiState.update { it.copy(query = query) }
    }

    /** Clears the error, shows loading and re-runs the load. */
    fun retry() {
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        load()
    }

    private fun load() {
        viewModelScope.launch {
            when (val result = schoolRepository.getAllSchools()) {
                is AppResult.Success -> _uiState.update {
                    // This clears errorMessage, so a success after a failure shows no stale error.
                    it.copy(isLoading = false, schools = result.data, errorMessage = null)
                }
                is AppResult.Failure -> _uiState.update {
                    // This keeps schools as they were, so a failed retry leaves a list loaded
                    // earlier in place.
                    it.copy(
                        isLoading = false,
                        errorMessage = result.error.toUserMessage("Couldn't load schools. Please try again."),
                    )
                }
            }
        }
    }
}
