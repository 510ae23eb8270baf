package com.jaldedor.app

import androidx.compose.runtime.MutableState

/**
 * Text-field change handler that stores each edit into phone.
 */
internal class MainActivityAuthDialogClosure5x1x1x1(
    private val phone: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setPhone(phone, it)
    }
}
