/*
 * Settings row that, unlike the category rows, calls navigate with Page.BIN and leaves the
 * selected category unchanged.
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.RecycleBinSettingItem(navigate: (Page) -> Unit) {
    SettingRow("Recycle Bin", "Restore or permanently delete medicines", Icons.Outlined.DeleteOutline) { navigate(Page.BIN) }
}
