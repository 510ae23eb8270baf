/*
 * Text-field change handler that hands each new code string to setCode with the held state.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivityAuthDialogPhoneLoginCodeChange(
    private val code: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setCode(code, it)
    }
}
