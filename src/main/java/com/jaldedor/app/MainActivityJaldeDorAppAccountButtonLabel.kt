package com.jaldedor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Account button label: what a tap opens.
internal fun MainActivityJaldeDorAppAccountButtonLabel(
    loggedIn: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = {
    Text(if (loggedIn.value) "账号" else "登录")
}
