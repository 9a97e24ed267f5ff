/*
 * Settings row for backup, restore and reports whose action stores "Data" as the selected
 * category.
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SaveAlt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.DataSettingItem(selectedCategory: MutableState<String?>) {
    // SettingsHeaderItem maps the exact key "Data" to "Data & Backup", so the two strings must
    // change together.
    SettingRow("Data & Backup", "Local backup, Google Drive, restore and reports", Icons.Outlined.SaveAlt) { selectedCategory.value = "Data" }
}
