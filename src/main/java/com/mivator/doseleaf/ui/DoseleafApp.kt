package com.mivator.doseleaf.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.mivator.doseleaf.data.local.entity.FamilyProfileEntity
import com.mivator.doseleaf.data.local.entity.MedicineEntity

/**
 * The root: holds the navigation and selection states and animates between the pages that
 * DoseleafAppPageContent maps. The system back button walks pageHistory back.
 */
@Composable
internal fun DoseleafApp(vm: DoseleafViewModel) {
    val pageHistory = remember { mutableStateListOf<Page>() }
    val pageState = remember { mutableStateOf(Page.HOME) }
    val selectedMedicine = remember { mutableStateOf<MedicineEntity?>(null) }
    val selectedProfile = remember { mutableStateOf<FamilyProfileEntity?>(null) }
    val profiles = vm.profiles.collectAsState()
    val content = remember(vm) { DoseleafAppPageContent(vm, pageHistory, pageState, selectedMedicine, profiles, selectedProfile) }
    BackHandler(enabled = pageHistory.isNotEmpty()) { navigateBack(pageHistory, pageState) }
    Surface(Modifier.fillMaxSize()) {
        AnimatedContent(targetState = pageState.value, label = "page") { page -> content(this, page) }
    }
}

internal fun navigateTo(pageHistory: SnapshotStateList<Page>, pageState: MutableState<Page>, page: Page) {
    pageHistory.add(pageState.value)
    pageState.value = page
}

/**
 * Returns to the page before the current one, or Home when the history is empty.
 */
internal fun navigateBack(pageHistory: SnapshotStateList<Page>, pageState: MutableState<Page>) {
    pageState.value = pageHistory.removeLastOrNull() ?: Page.HOME
}
