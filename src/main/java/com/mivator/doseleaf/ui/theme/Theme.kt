/*
 * Wraps Compose content in MaterialTheme, using a light color scheme built from the palette colors
 * and the default Material 3 typography.
 */
package com.mivator.doseleaf.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not set here keep the lightColorScheme defaults; with no dark scheme, system dark mode
 * leaves these colors unchanged.
 */
private val Colors = lightColorScheme(
    primary = ForestGreen,
    onPrimary = PureWhite,
    secondary = DeepGreen,
    background = PureWhite,
    onBackground = PrimaryText,
    surface = PureWhite,
    onSurface = PrimaryText,
    surfaceVariant = SurfaceSoft,
    onSurfaceVariant = SecondaryText,
    error = ErrorRed,
    outline = BorderColor
)

@Composable
fun DoseleafTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = Colors,
        typography = Typography(),
        content = content
    )
}
