/*
 * Button content that reads countdown.value directly, so it recomposes as the count changes. For
 * example, 42 shows "42s", while zero or any negative count shows the fixed request-code label.
 */
package com.jaldedor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Label of the send-code button: remaining seconds while counting down
internal class MainActivityAuthDialogRegisterSendCodeLabel(private val countdown: MutableState<Int>) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(if (countdown.value > 0) "${countdown.value}s" else "获取验证码")
    }
}
