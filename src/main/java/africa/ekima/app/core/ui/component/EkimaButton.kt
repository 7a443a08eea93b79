/*
 * A Material button with the design system's corner radius and a grey disabled look. While
 * loading, it swaps its label for a small white spinner and stops taking clicks.
 */
package africa.ekima.app.core.ui.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaWhite
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Dark enough that white labels stay readable on a disabled button. */
private val DisabledContainer = Color(0xFF757575)

/**
 * The design system's primary button. While [isLoading] it shows a progress indicator in place of
 * [content] and can't be pressed.
 */
@Composable
fun EkimaButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    content: @Composable () -> Unit,
) {
    // Loading disables the button even when enabled is true, so a second click can't start a
    // second request; the disabled colours then give the white spinner its grey backdrop.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled && !isLoading,
        shape = RoundedCornerShape(EkimaCorners.control),
        colors = ButtonDefaults.buttonColors(
            disabledContainerColor = DisabledContainer,
            disabledContentColor = EkimaWhite,
        ),
    ) {
        if (isLoading) {
            // The spinner is sized down to 20 dp with a 2 dp stroke so it fits inside the button.
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = EkimaWhite, strokeWidth = 2.dp)
        } else {
            content()
        }
    }
}
