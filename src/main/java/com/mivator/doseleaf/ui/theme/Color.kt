/*
 * Fixed ARGB colors of the app palette, which the theme file maps onto Material 3 color-scheme
 * roles such as primary and outline.
 */
package com.mivator.doseleaf.ui.theme

import androidx.compose.ui.graphics.Color

val PureWhite = Color(0xFFFFFFFF)
val ForestGreen = Color(0xFF28613D)
val DeepGreen = Color(0xFF204D35)
val PrimaryText = Color(0xFF171B18)
val SecondaryText = Color(0xFF737B75)
val BorderColor = Color(0xFFEEEEEE)
val SoftGreen = Color(0xFFEDF5EE)
val SurfaceSoft = Color(0xFFF7F8F7)
val ErrorRed = Color(0xFFB3261E)
