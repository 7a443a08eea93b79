package africa.ekima.app.feature.auth.login

import africa.ekima.app.core.designsystem.theme.EkimaWhite
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas used by the login screen, held once so they are
 * not recreated on every recomposition.
 */
internal object ComposableSingletons {

    /** White "Sign In" heading. */
    val signInTitle: @Composable () -> Unit =
        @Composable {
            Text(
                text = "Sign In",
                color = EkimaWhite,
                style = MaterialTheme.typography.titleMedium,
            )
        }

    /** Calendar icon for the date-of-birth picker. */
    val pickDateIcon: @Composable () -> Unit =
        @Composable {
            // The icon has no visible text, so this description is what screen readers announce
            // for the picker button.
            Icon(
                imageVector = Icons.Filled.CalendarMonth,
                contentDescription = "Pick date of birth",
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

    /**
     * Slide body for the login-screen carousel. Resolves the slide data
     * from [LOGIN_CAROUSEL_SLIDES] by pager index.
     */
    val carouselSlide: @Composable PagerScope.(page: Int) -> Unit =
        @Composable { pageIndex ->
            LoginCarouselSlideContent(slide = LOGIN_CAROUSEL_SLIDES[pageIndex])
        }

    /** White-tinted ← arrow on the carousel's previous-slide button. */
    val previousSlideIcon: @Composable () -> Unit =
        @Composable {
            // The auto-mirrored icon flips in right-to-left layouts, so this back arrow points
            // right there and still matches the previous-slide direction.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Previous slide",
                tint = EkimaWhite,
            )
        }

    /** White-tinted → arrow on the carousel's next-slide button. */
    val nextSlideIcon: @Composable () -> Unit =
        @Composable {
            // This arrow mirrors with layout direction, like the previous-slide icon.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                contentDescription = "Next slide",
                tint = EkimaWhite,
            )
        }

    /** White "Sign In" label on the form's submit button. */
    val signInButtonLabel: @Composable () -> Unit =
        @Composable {
            // The text, colour and style match signInTitle exactly, so a change to the heading
            // needs the same change here.
            Text(
                text = "Sign In",
                color = EkimaWhite,
                style = MaterialTheme.typography.titleMedium,
            )
        }

    /** White "Register here" label. */
    val registerHereText: @Composable () -> Unit =
        @Composable {
            // The titleMedium style keeps this label the same size as the Sign In headings.
            Text(
                text = "Register here",
                color = EkimaWhite,
                style = MaterialTheme.typography.titleMedium,
            )
        }

    /** "OK" button label for the date picker dialog. */
    val okText: @Composable RowScope.() -> Unit =
        @Composable {
            // The RowScope receiver matches the Material 3 button content slot, so this lambda can
            // be passed in as it is.
            Text("OK")
        }

    /** "Cancel" button label for the date picker dialog. */
    val cancelText: @Composable RowScope.() -> Unit =
        @Composable {
            Text("Cancel")
        }
}
