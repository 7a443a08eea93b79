package africa.ekima.app.feature.auth.login

/** A single slide of the login-screen carousel — image + caption pairing. */
internal data class LoginCarouselSlide(
    val imageUrl: String?,
    val heading: String,
    val subheading: String?,
)
