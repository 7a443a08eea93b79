/*
 * Shared design tokens: the white for labels over colour, a 4 to 32 dp spacing scale, and the
 * controls' corner radius.
 */
package africa.ekima.app.core.designsystem.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val EkimaWhite = Color(0xFFFFFFFF)

object EkimaSpacing {
    val xs = 4.dp
    val sm = 8.dp
    val base = 16.dp
    val lg = 24.dp
    val xl = 32.dp
}

object EkimaCorners {
    /** Text fields and buttons. */
    val control = 12.dp
}
