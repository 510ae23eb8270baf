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

internal object ComposableSingletonsMainActivity1 : ComposableContent({
    // The activity's content: the app in a light or dark theme that its top bar switches.
    val systemDark = isSystemInDarkTheme()
    var dark by rememberSaveable { mutableStateOf(systemDark) }
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
        JaldeDorApp(dark = dark, onToggleTheme = { dark = !dark })
    }
})

internal object ComposableSingletonsMainActivity2 : RowScopeContent({
    Text("修改")
})

internal object ComposableSingletonsMainActivity3 : RowScopeContent({
    Text("确定")
})

internal object ComposableSingletonsMainActivity4 : RowScopeContent({
    Text("复制")
})

internal object ComposableSingletonsMainActivity5 : ComposableContent({
    Icon(Icons.Default.Delete, contentDescription = "删除")
})

internal object ComposableSingletonsMainActivity6 : ComposableContent({
    Text("手机号")
})

internal object ComposableSingletonsMainActivity7 : ComposableContent({
    Text("密码")
})

internal object ComposableSingletonsMainActivity8 : ComposableContent({
    Text("验证码")
})

internal object ComposableSingletonsMainActivity9 : ComposableContent({
    Text("用户名")
})

internal object ComposableSingletonsMainActivity10 : RowScopeContent({
    Text("保存")
})

internal object ComposableSingletonsMainActivity11 : ComposableContent({
    Text("密码")
})

internal object ComposableSingletonsMainActivity12 : ComposableContent({
    Text("识别码")
})

internal object ComposableSingletonsMainActivity13 : ComposableContent({
    Text(stringResource(R.string.app_name), fontWeight = FontWeight.Bold)
})

internal object ComposableSingletonsMainActivity14 : ComposableContent({
    Text("验证码")
})

internal object ComposableSingletonsMainActivity15 : ComposableContent({
    Text("用户名")
})

internal object ComposableSingletonsMainActivity16 : ComposableContent({
    Text("密码")
})

internal object ComposableSingletonsMainActivity17 : ComposableContent({
    Text("账号信息")
})

internal object ComposableSingletonsMainActivity18 : ComposableContent({
    Icon(Icons.Default.Close, contentDescription = "关闭")
})

internal object ComposableSingletonsMainActivity19 : ComposableContent({
    Text("两台设备输入同一个识别码")
})

internal object ComposableSingletonsMainActivity20 : RowScopeContent({
    Text("使用用户名登录")
})

internal object ComposableSingletonsMainActivity21 : RowScopeContent({
    Text("多选")
})

internal object ComposableSingletonsMainActivity22 : RowScopeContent({
    Text("删除所选")
})

internal object ComposableSingletonsMainActivity23 : ComposableContent({
    Text("密码（可选，设置后加密）")
})

internal object ComposableSingletonsMainActivity24 : RowScopeContent({
    Text("取消")
})

internal object ComposableSingletonsMainActivity25 : RowScopeContent({
    Text("文字")
})

internal object ComposableSingletonsMainActivity26 : RowScopeContent({
    Text("图片")
})

internal object ComposableSingletonsMainActivity27 : RowScopeContent({
    Text("文件")
})

internal object ComposableSingletonsMainActivity28 : RowScopeContent({
    Text("添加")
})

internal object ComposableSingletonsMainActivity29 : ComposableContent({
    Icon(Icons.Default.AccountCircle, contentDescription = null)
})

internal object ComposableSingletonsMainActivity30 : RowScopeContent({
    Text("收起")
})

internal object ComposableSingletonsMainActivity31 : RowScopeContent({
    Text("退出登录")
})

internal object ComposableSingletonsMainActivity32 : RowScopeContent({
    Text("关闭")
})

internal object ComposableSingletonsMainActivity33 : ComposableContent({
    Text("输入批次密码")
})

internal object ComposableSingletonsMainActivity34 : ComposableContent({
    Text("密码")
})

internal object ComposableSingletonsMainActivity35 : RowScopeContent({
    Text("确定")
})

internal object ComposableSingletonsMainActivity36 : RowScopeContent({
    Text("取消")
})

internal object ComposableSingletonsMainActivity37 : ComposableContent({
    Text("要发送的文字")
})

internal object ComposableSingletonsMainActivity38 : ComposableContent({
    Icon(Icons.Default.Refresh, contentDescription = "刷新")
})
