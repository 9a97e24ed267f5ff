/*
 * Settings row for notification and exact alarm access that selects a category when its action
 * runs.
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Security
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.PrivacySettingItem(selectedCategory: MutableState<String?>) {
    // The key is "Permissions", not "Privacy". SettingsHeaderItem matches this exact string to
    // show the title "Privacy & Permissions".
    SettingRow("Privacy & Permissions", "Notification and exact alarm access", Icons.Outlined.Security) { selectedCategory.value = "Permissions" }
}
