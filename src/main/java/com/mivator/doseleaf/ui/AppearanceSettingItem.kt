/*
 * Settings row whose action stores "Appearance" as the selected category, the same key
 * SettingsHeaderItem matches for its "Appearance" title.
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.AppearanceSettingItem(selectedCategory: MutableState<String?>) {
    SettingRow("Appearance", "Display preferences", Icons.Outlined.Palette) { selectedCategory.value = "Appearance" }
}
