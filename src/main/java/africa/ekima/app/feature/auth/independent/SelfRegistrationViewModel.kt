package africa.ekima.app.feature.auth.independent

/**
 * Seconds, the same unit as resendCooldownSeconds in the UI state.
 */
private const val RESEND_COOLDOWN_SECONDS = 60
