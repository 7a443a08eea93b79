package africa.ekima.app.core.model

import kotlinx.serialization.Serializable

/** [phone] is where the verification code was sent. */
@Serializable
data class SelfRegistrationResult(val phone: String)
