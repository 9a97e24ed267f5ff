/*
 * Two settings rows that share one look, a white Surface with 16dp rounded corners and a 1dp
 * border, and one two-line label from SettingText. SettingRow uses the clickable Surface overload
 * and adds a leading icon. SettingToggle uses the checked/onCheckedChange overload and ends with a
 * Switch.
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.mivator.doseleaf.ui.theme.BorderColor
import com.mivator.doseleaf.ui.theme.ForestGreen
import com.mivator.doseleaf.ui.theme.PureWhite
import com.mivator.doseleaf.ui.theme.SecondaryText

/** A bordered, clickable settings row: icon, title and subtitle. */
@Composable
internal fun SettingRow(title: String, subtitle: String, icon: ImageVector, onClick: () -> Unit) {
    Surface(onClick = onClick, shape = RoundedCornerShape(16.dp), color = PureWhite, border = BorderStroke(1.dp, BorderColor)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), Arrangement.spacedBy(12.dp), Alignment.CenterVertically) {
            // The icon is decorative; the title and subtitle carry the meaning.
            Icon(icon, contentDescription = null, tint = ForestGreen)
            // No weight here, so the text takes only its own width after the icon.
            SettingText(title, subtitle, Modifier)
        }
    }
}

/**
 * A bordered settings row with a Switch; the caller owns the checked state. The whole row toggles,
 * so the switch is labelled by the row's text.
 */
@Composable
internal fun SettingToggle(title: String, subtitle: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Surface(checked, onCheckedChange, shape = RoundedCornerShape(16.dp), color = PureWhite, border = BorderStroke(1.dp, BorderColor)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), Arrangement.spacedBy(12.dp), Alignment.CenterVertically) {
            // weight(1f) lets the text fill the spare width, which pushes the Switch to the end
            // edge.
            SettingText(title, subtitle, Modifier.weight(1f))
            // With a null onCheckedChange the Switch handles no taps itself, so a tap on it
            // reaches the Surface and toggles once.
            Switch(checked, null)
        }
    }
}

@Composable
private fun SettingText(title: String, subtitle: String, modifier: Modifier) {
    Column(modifier) {
        Text(title, fontWeight = FontWeight.SemiBold)
        Text(subtitle, color = SecondaryText, style = MaterialTheme.typography.bodySmall)
    }
}
