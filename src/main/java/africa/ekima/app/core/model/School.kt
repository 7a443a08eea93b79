/*
 * A school as the API's school list sends it, decoded by SchoolRepository.
 */
package africa.ekima.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class School(val uid: String, val name: String)
