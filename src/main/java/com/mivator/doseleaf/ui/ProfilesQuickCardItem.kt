/*
 * Offers a shortcut card that opens the family profiles page through the caller-supplied navigate
 * callback.
 */
package com.mivator.doseleaf.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.People
import androidx.compose.runtime.Composable

@Composable
internal fun ProfilesQuickCard(navigate: (Page) -> Unit) {
    // The click only passes Page.PROFILES to navigate; moving between pages is up to the caller.
    QuickCard(
        title = "Family profiles",
        body = "Manage people in your care",
        icon = Icons.Outlined.People,
        onClick = { navigate(Page.PROFILES) }
    )
}
