package com.mivator.doseleaf.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.mivator.doseleaf.R
import com.mivator.doseleaf.ui.theme.ForestGreen
import com.mivator.doseleaf.ui.theme.SecondaryText
import com.mivator.doseleaf.ui.theme.SoftGreen

@Composable
internal fun AboutScreen() {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        Arrangement.spacedBy(12.dp),
        Alignment.CenterHorizontally
    ) {
        Image(painterResource(R.drawable.doseleaf_logo), contentDescription = null, modifier = Modifier.size(96.dp))
        Text("Doseleaf", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold, color = ForestGreen)
        Text(
            "Doseleaf keeps your family's medicines in one place, reminds you of doses and expiry dates, and records each dose as taken or skipped. Your data stays on this device.",
            color = SecondaryText,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The environment parameters are accepted for the caller's signature but not used: the guide has
 * no environment choice.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun GuideScreen(
    currentEnvironment: String,
    showFirstRunHint: Boolean,
    onSelectEnvironment: (String) -> Unit,
    onConfirmEnvironment: () -> Unit,
    onBack: () -> Unit
) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), Arrangement.spacedBy(12.dp)) {
        Text("How to use", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        if (showFirstRunHint) Surface(shape = RoundedCornerShape(16.dp), color = SoftGreen) {
            Text("Welcome! Start by adding your family profiles, then their medicines.", Modifier.padding(16.dp))
        }
        listOf(
            "1. Add the people you care for in Family Profiles.",
            "2. Add each medicine with its dose times and expiry date.",
            "3. On Home, tap Taken or Skip when a dose is due.",
            "4. Review or correct recorded doses in History.",
            "5. In Settings, Data & Backup saves backups and exports reports."
        ).forEach { Text(it) }
        Button(onClick = onBack, colors = ButtonDefaults.buttonColors(containerColor = ForestGreen)) { Text("Back") }
    }
}
