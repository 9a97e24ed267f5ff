/*
 * Renders the settings row that navigates to the profiles page; the click lambda is remembered per
 * navigate value, so a new navigate function builds a fresh lambda.
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.People
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.ManageProfilesItem(navigate: (Page) -> Unit) {
    SettingRow(
        title = "Manage family profiles",
        subtitle = "Add, edit or delete family members",
        icon = Icons.Outlined.People,
        onClick = remember(navigate) { { navigate(Page.PROFILES) } },
    )
}
