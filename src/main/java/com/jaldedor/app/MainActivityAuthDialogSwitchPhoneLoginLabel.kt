/*
 * Label for the phone-login toggle, matching what MainActivityAuthDialogSwitchPhoneLogin does on
 * the next tap.
 */
package com.jaldedor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

internal fun MainActivityAuthDialogSwitchPhoneLoginLabel(
    loginByPhone: MutableState<Boolean>,
    phoneUsePassword: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = {
    Text(
        text = when {
            // Checked first, so outside phone login the label ignores phoneUsePassword.
            isLoginByPhone(loginByPhone).not() -> "使用手机号登录"
            // Inside phone login the label names the other method: password mode offers code
            // login, and otherwise password login is offered.
            isPhoneUsePassword(phoneUsePassword) -> "使用验证码登录"
            else -> "使用密码登录"
        },
        fontSize = 12.sp
    )
}
