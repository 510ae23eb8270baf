package com.jaldedor.app

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/**
 * Hands a composable lambda on as the plain (Composer, Int) function that a ComposableLambda calls
 * its block through. A class implementing a composable function type itself lacks that erased
 * method, and a ComposableLambda given as the block of a RowScope one fails its arity check.
 */
internal open class ComposableContent(content: @Composable () -> Unit) : (Composer, Int) -> Unit {
    private val lambda = content as ComposableLambda

    override fun invoke(composer: Composer, changed: Int) {
        lambda.invoke(composer, changed)
    }
}

/** The same for content with a RowScope receiver, such as a button's. */
internal open class RowScopeContent(content: @Composable RowScope.() -> Unit) : (RowScope, Composer, Int) -> Unit {
    private val lambda = content as ComposableLambda

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        lambda.invoke(scope, composer, changed)
    }
}

// Bodies of the capture-free composable lambdas that ComposableSingletons.kt wraps; the RowScope
// ones are button content.

internal object ComposableSingletonsMainActivityAppContent : ComposableContent({
    // The activity's content: the app in a light or dark theme that its top bar switches.
    val systemDark = isSystemInDarkTheme()
    var dark by rememberSaveable { mutableStateOf(systemDark) }
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
        JaldeDorApp(dark = dark, onToggleTheme = { dark = !dark })
    }
})

internal object ComposableSingletonsMainActivityEditCodeButtonLabel : RowScopeContent({
    Text("修改")
})

internal object ComposableSingletonsMainActivityConfirmPasswordButtonLabel : RowScopeContent({
    Text("确定")
})

internal object ComposableSingletonsMainActivityCopyButtonLabel : RowScopeContent({
    Text("复制")
})

internal object ComposableSingletonsMainActivityDeleteIcon : ComposableContent({
    Icon(Icons.Default.Delete, contentDescription = "删除")
})

internal object ComposableSingletonsMainActivityPhoneFieldLabel : ComposableContent({
    Text("手机号")
})

internal object ComposableSingletonsMainActivityPhoneLoginPasswordFieldLabel : ComposableContent({
    Text("密码")
})

internal object ComposableSingletonsMainActivityPhoneLoginCodeFieldLabel : ComposableContent({
    Text("验证码")
})

internal object ComposableSingletonsMainActivityLoginUsernameFieldLabel : ComposableContent({
    Text("用户名")
})

internal object ComposableSingletonsMainActivitySaveButtonLabel : RowScopeContent({
    Text("保存")
})

internal object ComposableSingletonsMainActivityLoginPasswordFieldLabel : ComposableContent({
    Text("密码")
})

internal object ComposableSingletonsMainActivityCodeFieldLabel : ComposableContent({
    Text("识别码")
})

internal object ComposableSingletonsMainActivityAppTitle : ComposableContent({
    Text(stringResource(R.string.app_name), fontWeight = FontWeight.Bold)
})

internal object ComposableSingletonsMainActivityRegisterCodeFieldLabel : ComposableContent({
    Text("验证码")
})

internal object ComposableSingletonsMainActivityRegisterUsernameFieldLabel : ComposableContent({
    Text("用户名")
})

internal object ComposableSingletonsMainActivityRegisterPasswordFieldLabel : ComposableContent({
    Text("密码")
})

internal object ComposableSingletonsMainActivityAccountTitle : ComposableContent({
    Text("账号信息")
})

internal object ComposableSingletonsMainActivityCloseIcon : ComposableContent({
    Icon(Icons.Default.Close, contentDescription = "关闭")
})

internal object ComposableSingletonsMainActivityCodePlaceholder : ComposableContent({
    Text("两台设备输入同一个识别码")
})

internal object ComposableSingletonsMainActivityUseUsernameLoginButtonLabel : RowScopeContent({
    Text("使用用户名登录")
})

internal object ComposableSingletonsMainActivitySelectModeButtonLabel : RowScopeContent({
    Text("多选")
})

internal object ComposableSingletonsMainActivityDeleteSelectedButtonLabel : RowScopeContent({
    Text("删除所选")
})

internal object ComposableSingletonsMainActivityCodePasswordFieldLabel : ComposableContent({
    Text("密码（可选，设置后加密）")
})

internal object ComposableSingletonsMainActivityCancelSelectButtonLabel : RowScopeContent({
    Text("取消")
})

internal object ComposableSingletonsMainActivityTextButtonLabel : RowScopeContent({
    Text("文字")
})

internal object ComposableSingletonsMainActivityImageButtonLabel : RowScopeContent({
    Text("图片")
})

internal object ComposableSingletonsMainActivityFileButtonLabel : RowScopeContent({
    Text("文件")
})

internal object ComposableSingletonsMainActivityAddTextButtonLabel : RowScopeContent({
    Text("添加")
})

internal object ComposableSingletonsMainActivityAccountIcon : ComposableContent({
    Icon(Icons.Default.AccountCircle, contentDescription = null)
})

internal object ComposableSingletonsMainActivityHideTextButtonLabel : RowScopeContent({
    Text("收起")
})

internal object ComposableSingletonsMainActivityLogoutButtonLabel : RowScopeContent({
    Text("退出登录")
})

internal object ComposableSingletonsMainActivityCloseButtonLabel : RowScopeContent({
    Text("关闭")
})

internal object ComposableSingletonsMainActivityBatchPasswordTitle : ComposableContent({
    Text("输入批次密码")
})

internal object ComposableSingletonsMainActivityBatchPasswordFieldLabel : ComposableContent({
    Text("密码")
})

internal object ComposableSingletonsMainActivityConfirmCodeButtonLabel : RowScopeContent({
    Text("确定")
})

internal object ComposableSingletonsMainActivityCancelButtonLabel : RowScopeContent({
    Text("取消")
})

internal object ComposableSingletonsMainActivitySendTextFieldLabel : ComposableContent({
    Text("要发送的文字")
})

internal object ComposableSingletonsMainActivityReloadIcon : ComposableContent({
    Icon(Icons.Default.Refresh, contentDescription = "刷新")
})
