/*
 * Auth calls against the API, each path resolved against the client's base URL and each answer
 * mapped by apiCall. Sign-in returns Unit, so only the status matters. Self-registration loads the
 * region, district and education-level options, posts the form, then verifies the phone code or
 * asks for it again.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.RegistrationOption
import africa.ekima.app.core.model.SelfRegistrationRequest
import africa.ekima.app.core.model.SelfRegistrationResult
import io.ktor.client.HttpClient
import io.ktor.client.request.get

/** Sign-in and self-registration calls of the school's API. */
class AuthRepository(private val client: HttpClient) {
    /** [dob] is `YYYY-MM-DD`; a 401 means no student matches the details. */
    suspend fun loginStudent(firstName: String, lastName: String, schoolName: String, dob: String): AppResult<Unit> =
        apiCall {
            // The map is sent as a JSON object with these keys, and dob goes through unchanged.
            client.postJson(
                "auth/student-login",
                mapOf("firstName" to firstName, "lastName" to lastName, "schoolName" to schoolName, "dob" to dob),
            )
        }

    suspend fun loginIndependent(phone: String, password: String): AppResult<Unit> =
        apiCall { client.postJson("auth/independent-login", mapOf("phone" to phone, "password" to password)) }

    /**
     * Each option list is decoded from a JSON array into RegistrationOption values.
     */
    suspend fun getRegistrationRegions(): AppResult<List<RegistrationOption>> =
        apiCall { client.get("registration/regions") }

    suspend fun getRegistrationDistricts(): AppResult<List<RegistrationOption>> =
        apiCall { client.get("registration/districts") }

    suspend fun getRegistrationEducationLevels(): AppResult<List<RegistrationOption>> =
        apiCall { client.get("registration/education-levels") }

    /**
     * The request is encoded with its own field names; with dataModule's Json, null fields go out
     * as JSON null.
     */
    suspend fun registerIndependentStudent(request: SelfRegistrationRequest): AppResult<SelfRegistrationResult> =
        apiCall { client.postJson("registration", request) }

    suspend fun verifyRegistrationPhone(phone: String, code: String): AppResult<Unit> =
        apiCall { client.postJson("registration/verify", mapOf("phone" to phone, "code" to code)) }

    suspend fun resendRegistrationCode(phone: String): AppResult<Unit> =
        apiCall { client.postJson("registration/resend", mapOf("phone" to phone)) }
}
