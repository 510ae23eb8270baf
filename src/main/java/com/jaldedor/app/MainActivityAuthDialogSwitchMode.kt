package com.jaldedor.app

import androidx.compose.runtime.MutableState

// Clears the error and flips between login and registration.
internal class MainActivityAuthDialogSwitchMode(
    private val onModeChange: (String) -> Unit,
    private val mode: String,
    private val errorText: MutableState<String?>,
) : () -> Unit {
    /**
     * Uses the mode captured at construction, so a new instance is needed after the mode changes.
     */
    override fun invoke() {
        // Cleared first so an error from the old mode does not carry over.
        setErrorText(errorText, null)
        // Any mode other than "login" switches back to "login".
        onModeChange(if (mode == "login") "reg" else "login")
    }
}
