package africa.ekima.app.feature.auth.schoolpicker

import africa.ekima.app.core.model.School

/**
 * UI state for the school picker.
 *
 * [query] filters the full school list client-side by name, ignoring case.
 */
data class SchoolPickerUiState(
    val isLoading: Boolean = true,
    val schools: List<School> = emptyList(),
    val query: String = "",
    val errorMessage: String? = null,
) {
    /**
     * Computed on every read, not stored. A blank query, including one of only spaces, returns the
     * full list as is.
     */
    val filteredSchools: List<School>
        get() = if (query.isBlank()) {
            schools
        } else {
            schools.filter { it.name.contains(query, ignoreCase = true) }
        }
}
