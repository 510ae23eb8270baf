package com.jaldedor.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class MainActivityJaldeDorAppPickFile(
    private val toast: (String) -> Unit,
    private val pickFile: ManagedActivityResultLauncher<String, Uri?>,
    private val connected: MutableState<Boolean>,
    private val initialCode: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Same checks and order as the image picker; any file type is accepted.
        if (!connected.value) {
            toast("尚未连接云端，请稍候")
        } else if (initialCode.value.trim().isEmpty()) {
            toast("请先输入识别码")
        } else {
            pickFile.launch("*/*")
        }
    }
}
