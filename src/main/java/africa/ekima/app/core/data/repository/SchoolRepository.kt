/*
 * Loads every school in one GET of the schools path, decoded as a list of School, with apiCall's
 * error mapping.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.School
import io.ktor.client.HttpClient
import io.ktor.client.request.get

class SchoolRepository(private val client: HttpClient) {
    suspend fun getAllSchools(): AppResult<List<School>> = apiCall { client.get("schools") }
}
