/*
 * Draws the header for a settings category: a back button and a bold title chosen from the
 * selected category. It reads and writes the same MutableState that the category rows set, so each
 * row's key string must match a branch here.
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.SettingsHeaderItem(selectedCategory: MutableState<String?>) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clearing the category returns to the settings overview
        IconButton(onClick = { selectedCategory.value = null }) { Icon(Icons.Outlined.KeyboardArrowLeft, contentDescription = tr(LocalContext.current, "Back")) }
        // The title is picked by exact key match. A key that is not listed, such as "About", or a
        // null value falls to "Help & About". For example, "Permissions" gives "Privacy &
        // Permissions". The chosen label is then passed to tr with the current context.
        Text(
            tr(
                LocalContext.current,
                when (selectedCategory.value) {
                    "Profiles" -> "Family & Profiles"
                    "Reminders" -> "Reminders & Notifications"
                    "Permissions" -> "Privacy & Permissions"
                    "Appearance" -> "Appearance"
                    "Data" -> "Data & Backup"
                    else -> "Help & About"
                }
            ),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )
    }
}
