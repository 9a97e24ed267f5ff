/*
 * Renders one app page by mapping each Page value to its screen or dialog, and connects that
 * screen's callbacks to shared navigation and selection state. The caller owns the page history
 * list, the current page and the selected medicine and profile holders; this class only reads and
 * writes them. The edit and detail pages rely on a selection being stored before navigation, so
 * the handlers write the selection first and then call navigateTo. The add and save handlers call
 * the view model first and then navigateBack.
 */
package com.mivator.doseleaf.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Medication
import androidx.compose.material.icons.outlined.People
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.mivator.doseleaf.data.local.entity.FamilyProfileEntity
import com.mivator.doseleaf.data.local.entity.MedicineEntity

/**
 * The state holders are shared with the caller, so writes here change the page and selection seen
 * elsewhere; the class keeps no state of its own.
 */
internal class DoseleafAppPageContent(
    private val vm: DoseleafViewModel,
    private val pageHistory: SnapshotStateList<Page>,
    private val pageState: MutableState<Page>,
    private val selectedMedicineState: MutableState<MedicineEntity?>,
    private val profilesState: State<List<FamilyProfileEntity>>,
    private val selectedProfileState: MutableState<FamilyProfileEntity?>
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, target: Page) {
    when (target) {
        // Keyless remember keeps one lambda across recompositions; it reads the state holders only
        // when it runs, so it still sees their current values.
        Page.HOME -> HomeScreen(vm, onOpenPage = remember {
                { navigateTo(pageHistory, pageState, it) }
            }, onEditMedicine = remember {
                { selectedMedicineState.value = it
                    // The selection is stored before navigating so that the EDIT_MEDICINE branch
                    // finds a non-null medicine on its next composition.
                    navigateTo(pageHistory, pageState, Page.EDIT_MEDICINE)
                }
            })

        Page.MEDICINES -> MedicinesScreen(vm, onAddMedicine = remember {
                { navigateTo(pageHistory, pageState, Page.ADD_MEDICINE) }
            }, onEditMedicine = remember {
                { selectedMedicineState.value = it
                    navigateTo(pageHistory, pageState, Page.EDIT_MEDICINE)
                }
            })

        // onAdd is keyed on vm, so a different view model gets a fresh callback; profiles are read
        // from state on each recomposition.
        Page.ADD_MEDICINE -> AddMedicineDialog(profiles = profilesState.value, onBack = remember {
                { navigateBack(pageHistory, pageState) }
            }, onAdd = remember(vm) {
                { profileId, name, dosage, times, instructions, expiryDate, foodTiming, foodOffsetMinutes, prescriptionPhotoUri ->
                    vm.addMedicine(
                        profileId,
                        name,
                        dosage,
                        times,
                        instructions,
                        expiryDate,
                        foodTiming,
                        foodOffsetMinutes,
                        prescriptionPhotoUri
                    )
                    // Going back comes after the addMedicine call, so the dialog closes once the
                    // add has been issued.
                    navigateBack(pageHistory, pageState)
                }
            })

        // onSave is keyed on medicine as well, so choosing another medicine rebuilds it and the
        // update targets the medicine now shown; with no selection the ?: branch shows an
        // EmptyState.
        Page.EDIT_MEDICINE -> selectedMedicineState.value?.let { medicine ->
            EditMedicineDialog(
                medicine = medicine,
                profiles = profilesState.value,
                onBack = remember {
                    { navigateBack(
                        pageHistory,
                        pageState
                    ) }
                },
                onSave = remember(vm, medicine) {
                    { profileId, name, dosage, times, instructions, expiryDate, foodTiming, foodOffsetMinutes, prescriptionPhotoUri ->
                        vm.updateMedicine(
                            medicine,
                            profileId,
                            name,
                            dosage,
                            times,
                            instructions,
                            expiryDate,
                            foodTiming,
                            foodOffsetMinutes,
                            prescriptionPhotoUri
                        )
                        navigateBack(pageHistory, pageState)
                    }
                })
        } ?: EmptyState(
            Icons.Outlined.Medication,
            "No medicine selected",
            "Return to Medicines and choose a medicine to edit."
        )

        Page.PROFILES -> ProfilesScreen(vm, onOpenProfile = remember {
                { selectedProfileState.value = it
                    // The same order applies as for medicines: first the profile is stored, then
                    // PROFILE_DETAIL is opened.
                    navigateTo(pageHistory, pageState, Page.PROFILE_DETAIL)
                }
            })

        // A null profile falls back to an EmptyState, as in EDIT_MEDICINE.
        Page.PROFILE_DETAIL -> selectedProfileState.value?.let { profile ->
            ProfileDetailScreen(
                profile = profile,
                viewModel = vm,
                onBack = remember { { navigateBack(pageHistory, pageState) } })
        } ?: EmptyState(
            Icons.Outlined.People,
            "No profile selected",
            "Return to Family Profiles and choose a profile."
        )

        // History gets only the view model and has no navigation callback.
        Page.HISTORY -> HistoryScreen(vm)
        Page.SETTINGS -> SettingsScreen(vm, onOpenPage = remember {
                { navigateTo(pageHistory, pageState, it) }
            })

        Page.ABOUT -> AboutScreen()
        // The guide gets an empty environment, no first-run hint and do-nothing select and confirm
        // callbacks; its back action sets the page to HOME directly, not through navigateBack, so
        // pageHistory is left unchanged.
        Page.GUIDE -> GuideScreen(
            currentEnvironment = "",
            showFirstRunHint = false,
            onSelectEnvironment = remember {
                { }
            },
            onConfirmEnvironment = remember {
                { }
            },
            onBack = remember { { pageState.value = Page.HOME } }
        )

        // Like HISTORY, the recycle bin receives only the view model.
        Page.BIN -> RecycleBinScreen(vm)
    }
    }

}
