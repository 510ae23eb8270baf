package com.jaldedor.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Theme toggle icon: a filled heart in the dark theme, an outlined one in the light; the description names
// the theme a tap switches to.
internal fun MainActivityJaldeDorAppThemeToggleIcon(dark: Boolean): @Composable () -> Unit = {
    Icon(
        if (dark) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
        contentDescription = if (dark) "切换到浅色主题" else "切换到深色主题"
    )
}
