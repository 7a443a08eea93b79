/*
 * Full-screen placeholders for a screen's loading, error and empty states, each filling the space
 * it is given and centring its content.
 */
package africa.ekima.app.core.ui.state

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.ui.component.EkimaButton
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun LoadingContent(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
fun ErrorContent(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    // spacedBy with CenterVertically puts 16 dp between message and button and centres the pair in
    // the column.
    Column(
        modifier = modifier.fillMaxSize().padding(EkimaSpacing.base),
        verticalArrangement = Arrangement.spacedBy(EkimaSpacing.base, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message, color = MaterialTheme.colorScheme.error)
        // The Retry button only calls onRetry; reloading is left to the caller.
        EkimaButton(onClick = onRetry) { Text("Retry") }
    }
}

@Composable
fun EmptyContent(message: String, modifier: Modifier = Modifier) {
    // Padding is applied after fillMaxSize, so long messages keep 16 dp from each edge.
    Box(modifier.fillMaxSize().padding(EkimaSpacing.base), contentAlignment = Alignment.Center) {
        Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
