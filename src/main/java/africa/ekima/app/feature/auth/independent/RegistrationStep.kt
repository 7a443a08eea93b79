package africa.ekima.app.feature.auth.independent

/** The self-registration steps, in the order they are shown. */
enum class RegistrationStep { PERSONAL, LOCATION, ACCOUNT, VERIFY_PHONE }
