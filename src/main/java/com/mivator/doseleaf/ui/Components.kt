package com.mivator.doseleaf.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.mivator.doseleaf.ui.theme.BorderColor
import com.mivator.doseleaf.ui.theme.ForestGreen
import com.mivator.doseleaf.ui.theme.PureWhite
import com.mivator.doseleaf.ui.theme.SecondaryText

/** The app ships no translations, so the text comes back unchanged. */
internal fun tr(context: Context, text: String): String = text

/** "21:05" gives "9:05 PM"; text that is not HH:MM comes back unchanged. */
internal fun timeToAmPm(hhmm: String): String {
    val parts = hhmm.split(":").map { it.trim().toIntOrNull() ?: return hhmm }
    if (parts.size != 2) return hhmm
    val (hour, minute) = parts
    return "${if (hour % 12 == 0) 12 else hour % 12}:${minute.toString().padStart(2, '0')} ${if (hour < 12) "AM" else "PM"}"
}

@Composable
internal fun EmptyState(icon: ImageVector, title: String, body: String) {
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, contentDescription = null, Modifier.size(48.dp), tint = SecondaryText)
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        Text(body, color = SecondaryText, textAlign = TextAlign.Center)
    }
}

@Composable
internal fun QuickCard(title: String, body: String, icon: ImageVector, onClick: () -> Unit) {
    Surface(onClick, Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = PureWhite, border = BorderStroke(1.dp, BorderColor)) {
        Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = ForestGreen)
            Column {
                Text(title, fontWeight = FontWeight.SemiBold)
                Text(body, color = SecondaryText, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** A bordered white card; padding 0 suits content that pads itself. */
@Composable
internal fun OutlinedPanel(padding: Dp = 14.dp, content: @Composable ColumnScope.() -> Unit) {
    Surface(Modifier.fillMaxWidth(), RoundedCornerShape(16.dp), PureWhite, border = BorderStroke(1.dp, BorderColor)) {
        Column(Modifier.padding(padding), verticalArrangement = Arrangement.spacedBy(6.dp), content = content)
    }
}

/** A full-page scrolling list headed by the page title. */
@Composable
internal fun PageColumn(title: String, content: LazyListScope.() -> Unit) {
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold) }
        content()
    }
}

/** A one-line labelled text field, full width unless a modifier is given. */
@Composable
internal fun Field(value: String, onChange: (String) -> Unit, label: String, modifier: Modifier = Modifier.fillMaxWidth(), number: Boolean = false) =
    OutlinedTextField(value, onChange, modifier, label = { Text(label) }, singleLine = true,
        keyboardOptions = if (number) KeyboardOptions(keyboardType = KeyboardType.Number) else KeyboardOptions.Default)
