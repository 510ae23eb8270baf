package com.jaldedor.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Theme toggle icon: filled in the dark theme, outlined in the light one; the description names
// the theme a tap switches to.
internal class MainActivityJaldeDorAppClosure3x1x4(private val dark: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            if (dark) Icons.Filled.Star else Icons.Outlined.Star,
            contentDescription = if (dark) "切换到浅色主题" else "切换到深色主题"
        )
    }
}
