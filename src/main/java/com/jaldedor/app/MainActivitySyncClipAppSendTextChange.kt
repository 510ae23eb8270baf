/*
 * Change handler that stores each typed value in sendText as it is.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivitySyncClipAppSendTextChange(private val sendText: MutableState<String>) : (String) -> Unit {
    override fun invoke(v: String) { sendText.value = v }
}
