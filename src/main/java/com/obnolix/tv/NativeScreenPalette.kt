/*
 * Shared colors and corner shapes for the native screen; each shape function multiplies its base
 * radius by the caller's scale, so panelShape(0.5f) gives 12 dp corners.
 */
package com.obnolix.tv

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object NativeScreenPalette {
  val Background = Color(0xFF0B1114)
  val PanelBackground = Color(0x1F080C0E)
  val CardBackground = Color(0x29080C0E)
  val Line = Color(0xBCFFFFFF)
  val Accent = Color(0xFFF4D28F)
  val Muted = Color(0xF5FFFFFF)
  val Warning = Color(0xFF8A5A00)
  val Danger = Color(0xFFB3261E)

  fun panelShape(scale: Float) = RoundedCornerShape((24f * scale).dp)

  fun softShape(scale: Float) = RoundedCornerShape((18f * scale).dp)

  fun cardShape(scale: Float) = RoundedCornerShape((14f * scale).dp)

  /**
   * A 999 dp base radius far exceeds usual element heights, so Compose clamps the corners into
   * fully rounded ends.
   */
  fun pillShape(scale: Float) = RoundedCornerShape((999f * scale).dp)
}
