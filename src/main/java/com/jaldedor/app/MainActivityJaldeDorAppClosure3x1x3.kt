package com.jaldedor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Account button label: what a tap opens.
internal fun MainActivityJaldeDorAppClosure3x1x3(
    loggedIn: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = {
    Text(if (loggedIn.value) "账号" else "登录")
}
