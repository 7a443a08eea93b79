package africa.ekima.app.core.model

import kotlinx.serialization.Serializable

/** A region, district or education level that a self-registering learner chooses from. */
@Serializable
data class RegistrationOption(val uid: String, val name: String)
