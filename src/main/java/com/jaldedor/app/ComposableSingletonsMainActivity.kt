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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

// Bodies of the capture-free composable lambdas that ComposableSingletons.kt wraps; the RowScope
// ones are button content.

internal object ComposableSingletonsMainActivity1 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The activity's content: the app in a light or dark theme that its top bar switches.
        val systemDark = isSystemInDarkTheme()
        var dark by rememberSaveable { mutableStateOf(systemDark) }
        MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
            JaldeDorApp(dark = dark, onToggleTheme = { dark = !dark })
        }
    }
}

internal object ComposableSingletonsMainActivity2 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("修改")
    }
}

internal object ComposableSingletonsMainActivity3 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("确定")
    }
}

internal object ComposableSingletonsMainActivity4 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("复制")
    }
}

internal object ComposableSingletonsMainActivity5 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Default.Delete, contentDescription = "删除")
    }
}

internal object ComposableSingletonsMainActivity6 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("手机号")
    }
}

internal object ComposableSingletonsMainActivity7 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("密码")
    }
}

internal object ComposableSingletonsMainActivity8 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("验证码")
    }
}

internal object ComposableSingletonsMainActivity9 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("用户名")
    }
}

internal object ComposableSingletonsMainActivity10 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("保存")
    }
}

internal object ComposableSingletonsMainActivity11 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("密码")
    }
}

internal object ComposableSingletonsMainActivity12 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("识别码")
    }
}

internal object ComposableSingletonsMainActivity13 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(stringResource(R.string.app_name), fontWeight = FontWeight.Bold)
    }
}

internal object ComposableSingletonsMainActivity14 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("验证码")
    }
}

internal object ComposableSingletonsMainActivity15 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("用户名")
    }
}

internal object ComposableSingletonsMainActivity16 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("密码")
    }
}

internal object ComposableSingletonsMainActivity17 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("账号信息")
    }
}

internal object ComposableSingletonsMainActivity18 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Default.Close, contentDescription = "关闭")
    }
}

internal object ComposableSingletonsMainActivity19 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("两台设备输入同一个识别码")
    }
}

internal object ComposableSingletonsMainActivity20 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("使用用户名登录")
    }
}

internal object ComposableSingletonsMainActivity21 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("多选")
    }
}

internal object ComposableSingletonsMainActivity22 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("删除所选")
    }
}

internal object ComposableSingletonsMainActivity23 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("密码（可选，设置后加密）")
    }
}

internal object ComposableSingletonsMainActivity24 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("取消")
    }
}

internal object ComposableSingletonsMainActivity25 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("文字")
    }
}

internal object ComposableSingletonsMainActivity26 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("图片")
    }
}

internal object ComposableSingletonsMainActivity27 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("文件")
    }
}

internal object ComposableSingletonsMainActivity28 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("添加")
    }
}

internal object ComposableSingletonsMainActivity29 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Default.AccountCircle, contentDescription = null)
    }
}

internal object ComposableSingletonsMainActivity30 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("收起")
    }
}

internal object ComposableSingletonsMainActivity31 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("退出登录")
    }
}

internal object ComposableSingletonsMainActivity32 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("关闭")
    }
}

internal object ComposableSingletonsMainActivity33 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("输入批次密码")
    }
}

internal object ComposableSingletonsMainActivity34 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("密码")
    }
}

internal object ComposableSingletonsMainActivity35 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("确定")
    }
}

internal object ComposableSingletonsMainActivity36 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("取消")
    }
}

internal object ComposableSingletonsMainActivity37 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("要发送的文字")
    }
}

internal object ComposableSingletonsMainActivity38 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Default.Refresh, contentDescription = "刷新")
    }
}
