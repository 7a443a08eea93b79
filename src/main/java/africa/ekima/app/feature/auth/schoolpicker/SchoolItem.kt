/*
 * Shows one school as a full-width text row that hands the whole School to onSchoolSelected when
 * tapped; it holds no state, so the caller decides what selection means.
 */
package africa.ekima.app.feature.auth.schoolpicker

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.model.School
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** One school's name; tapping the row selects it. */
@Composable
fun SchoolItem(school: School, onSchoolSelected: (School) -> Unit, modifier: Modifier = Modifier) {
    // Padding comes after clickable, so the padded margin also takes the tap; the vertical padding
    // adds two spacing steps.
    Text(
        text = school.name,
        style = MaterialTheme.typography.bodyLarge,
        modifier = modifier
            .fillMaxWidth()
            .clickable { onSchoolSelected(school) }
            .padding(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.sm + EkimaSpacing.xs),
    )
}
