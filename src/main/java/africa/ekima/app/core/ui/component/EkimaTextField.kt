/*
 * Wraps OutlinedTextField with the design system's rounded shape and a plain-string label and
 * placeholder, passing every other setting through unchanged.
 */
package africa.ekima.app.core.ui.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.VisualTransformation

/** The design system's text field: an outlined field with an optional label and placeholder. */
@Composable
fun EkimaTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    singleLine: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: (@Composable () -> Unit)? = null,
    shape: Shape = RoundedCornerShape(EkimaCorners.control),
) {
    // A null label or placeholder becomes a null slot, so the field draws no empty label area; a
    // string is wrapped in Text. Every other argument, including shape, goes straight through, so
    // callers can still override the rounded corners.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it) } },
        trailingIcon = trailingIcon,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        shape = shape,
    )
}
