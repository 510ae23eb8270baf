/*
 * Text-field change handler that hands each new phone string to setPhone with the held state.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivityAuthDialogPhoneLoginPhoneChange(
    private val phone: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setPhone(phone, it)
    }
}
