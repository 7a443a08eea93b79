package africa.ekima.app.core.model

import kotlinx.serialization.Serializable

/** Null fields were left blank and are optional. */
@Serializable
data class SelfRegistrationRequest(
    val firstName: String,
    val middleName: String?,
    val lastName: String,
    val dob: String?,
    val gender: String,
    val phone: String,
    val password: String,
    val confirmPassword: String,
    val email: String?,
    val guardianName: String?,
    val guardianPhone: String?,
    val educationLevelUid: String?,
    val stateUid: String?,
    val declaredSchoolName: String,
    val regionName: String,
    val districtName: String?,
)
