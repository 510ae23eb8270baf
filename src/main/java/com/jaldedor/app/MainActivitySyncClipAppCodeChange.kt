/*
 * Text-field change handler that writes each new value straight into code, without trimming.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivitySyncClipAppCodeChange(
    private val code: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        code.value = it
    }
}
