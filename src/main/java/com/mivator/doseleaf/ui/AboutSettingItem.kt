/*
 * Settings row whose action sets the shared selected category to "About".
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.AboutSettingItem(selectedCategory: MutableState<String?>) {
    // "About" has no branch in SettingsHeaderItem, so its else case gives this page the title
    // "Help & About".
    SettingRow("Help & About", "How to use and app information", Icons.Outlined.Info) { selectedCategory.value = "About" }
}
