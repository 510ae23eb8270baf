/*
 * Row content for the mode-switch link: login mode offers registration, and any other mode offers
 * login.
 */
package com.jaldedor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal fun MainActivityAuthDialogSwitchModeLabel(
    mode: String,
): @Composable RowScope.() -> Unit = {
    Text(
        text = if (mode == "login") "没有账号？去注册" else "已有账号？去登录"
    )
}
