package com.jaldedor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Send-code button content: remaining seconds while counting down.
internal fun MainActivityAuthDialogPhoneLoginSendCodeLabel(
    countdown: MutableState<Int>,
): @Composable RowScope.() -> Unit = {
    Text(
        text = if (getCountdown(countdown) > 0) "${getCountdown(countdown)}s" else "获取验证码"
    )
}
