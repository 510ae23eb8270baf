/*
 * Text-field change handler that hands each new username string to setUsername along with the held
 * state.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivityAuthDialogLoginUsernameChange(
    private val username: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setUsername(username, it)
    }
}
