package africa.ekima.app.feature.auth.login

import africa.ekima.app.core.model.School

data class LoginUiState(
    val firstName: String = "",
    val lastName: String = "",

    /** Non-null once a school has been selected from the list. */
    val selectedSchoolName: String? = null,

    val dob: String = "",

    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val loginSucceeded: Boolean = false,

    /** Full candidate list (filtered in [filteredSchools]). */
    val allSchools: List<School> = emptyList(),

    /** Current text in the school search field. */
    val schoolQuery: String = "",

    /** True while the school list is being loaded. */
    val isSchoolListLoading: Boolean = false,

    val schoolListErrorMessage: String? = null,
) {
    /**
     * Whitespace-only fields fail, and a blank school name counts as unselected. It stays false
     * while a submit is in flight, which blocks duplicate submits.
     */
    val canSubmit: Boolean
        get() = firstName.isNotBlank() && lastName.isNotBlank() && !selectedSchoolName.isNullOrBlank() && dob.isNotBlank() && !isSubmitting

    /**
     * Matches any substring, ignoring case. A blank query, such as only spaces, returns allSchools
     * unfiltered.
     */
    val filteredSchools: List<School>
        get() = if (schoolQuery.isBlank()) allSchools
                else allSchools.filter { it.name.contains(schoolQuery, ignoreCase = true) }
}
