/*
 * Registration text-field handler that hands each new password string to setPassword with the held
 * state.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivityAuthDialogRegisterPasswordChange(
    private val password: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setPassword(password, it)
    }
}
