package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivitySendViewClosure1x2x1x1x1x1(
    private val showTextState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only ever hides the text; it never shows it.
        showTextState.value = false
    }
}
