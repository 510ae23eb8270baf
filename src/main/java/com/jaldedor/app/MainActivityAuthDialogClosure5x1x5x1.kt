package com.jaldedor.app

import androidx.compose.runtime.MutableState

/**
 * Text-field change handler that stores each edit into password.
 */
internal class MainActivityAuthDialogClosure5x1x5x1(
    private val password: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setPassword(password, it)
    }
}
