/*
 * Text-field change handler that passes each new password value to setCodePw.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivitySyncClipAppCodePasswordChange(private val codePw: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) = setCodePw(codePw, it)
}
