package com.jaldedor.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class MainActivityJaldeDorAppPickImage(
    private val toast: (String) -> Unit,
    private val pickImage: ManagedActivityResultLauncher<String, Uri?>,
    private val connected: MutableState<Boolean>,
    private val initialCode: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The connection is checked first, so when both conditions fail only the not-connected
        // toast appears.
        if (!connected.value) {
            toast("尚未连接云端，请稍候")
        } else if (initialCode.value.trim().isEmpty()) {
            toast("请先输入识别码")
        } else {
            pickImage.launch("image/*")
        }
    }
}
