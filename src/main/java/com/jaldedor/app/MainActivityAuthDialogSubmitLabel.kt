/*
 * Builds the submit button's row content from mode and busy, choosing between a progress indicator
 * and a text label on each composition.
 */
package com.jaldedor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Submit button content: a spinner while busy, otherwise the action name.
internal fun MainActivityAuthDialogSubmitLabel(
    mode: String,
    busy: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = {
    if (isBusy(busy)) {
        // The white spinner takes the label's place entirely, so the button shows no text while
        // busy.
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        // Only "login" shows the login label; any other mode shows the register label.
        Text(
            text = if (mode == "login") "登录" else "注册"
        )
    }
}
