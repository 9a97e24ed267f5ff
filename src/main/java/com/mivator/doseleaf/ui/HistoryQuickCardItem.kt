/*
 * Offers a home-screen shortcut card that opens the dose history page through the caller-supplied
 * navigate callback.
 */
package com.mivator.doseleaf.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.runtime.Composable

@Composable
internal fun HistoryQuickCard(navigate: (Page) -> Unit) {
    // The click only passes Page.HISTORY to navigate; moving between pages is up to the caller.
    QuickCard(
        title = "Dose history",
        body = "Review or correct recorded doses",
        icon = Icons.Outlined.History,
        onClick = { navigate(Page.HISTORY) }
    )
}
