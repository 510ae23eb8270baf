/*
 * Click handler that sets showTextState to false; repeated calls leave it false.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivitySendViewHideText(
    private val showTextState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTextState.value = false
    }
}
