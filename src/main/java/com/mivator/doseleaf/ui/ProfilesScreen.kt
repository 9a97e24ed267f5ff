/*
 * Lists and edits family profiles. ProfilesScreen has a panel for the default profile (the first
 * with isDefault), a card per profile and a form to add a member. ProfileDetailScreen shows one
 * profile's medicines and an edit form, reading the stored row from vm.profiles so saved changes
 * appear. Both screens check only that a name is not blank, through NameRequired, and clear that
 * error as soon as the name field is typed into.
 */
package com.mivator.doseleaf.ui

import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import com.mivator.doseleaf.data.local.entity.FamilyProfileEntity
import com.mivator.doseleaf.ui.theme.ErrorRed
import com.mivator.doseleaf.ui.theme.SecondaryText

@Composable
private fun NameRequired(show: Boolean) {
    if (show) Text("Enter a name", color = ErrorRed)
}

@Composable
internal fun ProfilesScreen(vm: DoseleafViewModel, onOpenProfile: (FamilyProfileEntity) -> Unit) {
    val profiles by vm.profiles.collectAsState()
    // If no profile has isDefault, self is null and the panel switches to setup wording, but the
    // button still calls renameDefaultProfile.
    val self = profiles.firstOrNull { it.isDefault }
    // Keyed on the stored name: while profiles are still empty the field starts blank, and once
    // the default row arrives or a rename is saved the key changes and the field refills, dropping
    // unsaved typing.
    var selfName by remember(self?.name) { mutableStateOf(self?.name.orEmpty()) }
    var selfError by remember { mutableStateOf(false) }
    var name by remember { mutableStateOf("") }
    var relationship by remember { mutableStateOf("") }
    var nameError by remember { mutableStateOf(false) }
    PageColumn("Family profiles") {
        item {
            OutlinedPanel {
                Text(if (self == null) "Set up your own profile" else "Your profile", fontWeight = FontWeight.SemiBold)
                Field(selfName, { selfName = it; selfError = false }, "Your name")
                NameRequired(selfError)
                Button(onClick = { if (selfName.isBlank()) selfError = true else vm.renameDefaultProfile(selfName) }) {
                    Text(if (self == null) "Create my profile" else "Rename my profile")
                }
            }
        }
        items(profiles, key = { it.id }) { p ->
            QuickCard(p.name, p.relationship, Icons.Outlined.Person) { onOpenProfile(p) }
        }
        item {
            OutlinedPanel {
                Text("Add a family member", fontWeight = FontWeight.SemiBold)
                Field(name, { name = it; nameError = false }, "Name")
                Field(relationship, { relationship = it }, "Relationship")
                NameRequired(nameError)
                // Only the name is checked; relationship may be blank, and both fields clear only
                // after addProfile is called.
                Button(onClick = {
                    if (name.isBlank()) nameError = true
                    else { vm.addProfile(name, relationship); name = ""; relationship = "" }
                }) { Text("Add profile") }
            }
        }
    }
}

@Composable
internal fun ProfileDetailScreen(profile: FamilyProfileEntity, viewModel: DoseleafViewModel, onBack: () -> Unit) {
    val profiles by viewModel.profiles.collectAsState()
    val medicines by viewModel.medicines.collectAsState()
    // The passed profile is a snapshot; the stored row shows saved edits.
    val current = profiles.firstOrNull { it.id == profile.id } ?: profile
    // Seeded from the passed snapshot and keyed by its id, so these fields do not refill when the
    // stored row changes.
    var name by remember(profile.id) { mutableStateOf(profile.name) }
    var relationship by remember(profile.id) { mutableStateOf(profile.relationship) }
    var nameError by remember { mutableStateOf(false) }
    val own = medicines.filter { it.profileId == profile.id }
    PageColumn(current.name) {
        item { Text(current.relationship, color = SecondaryText) }
        if (own.isEmpty()) item { Text("No medicines for this profile", color = SecondaryText) }
        items(own, key = { it.id }) { m ->
            OutlinedPanel {
                Text(m.name, fontWeight = FontWeight.SemiBold)
                if (m.dosage.isNotBlank()) Text(m.dosage, color = SecondaryText)
            }
        }
        item {
            OutlinedPanel {
                Field(name, { name = it; nameError = false }, "Name")
                Field(relationship, { relationship = it }, "Relationship")
                NameRequired(nameError)
                // Passes current rather than the snapshot, so the update starts from the latest
                // stored row.
                Button(onClick = { if (name.isBlank()) nameError = true else viewModel.updateProfile(current, name, relationship) }) { Text("Save") }
            }
        }
        // The default profile gets no delete button; for others deleteProfile is called and onBack
        // runs at once, without waiting for it to finish.
        if (!current.isDefault) item {
            OutlinedButton(
                onClick = { viewModel.deleteProfile(current); onBack() },
                colors = ButtonDefaults.outlinedButtonColors(contentColor = ErrorRed)
            ) { Text("Delete profile") }
        }
        item { OutlinedButton(onClick = onBack) { Text("Back") } }
    }
}
