/*
 * Click handler over three shared states. It clears the error first so that a message from the
 * previous form does not stay on screen.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

// Switches to phone login; once there, toggles between password and code.
internal class MainActivityAuthDialogSwitchPhoneLogin(
    private val errorText: MutableState<String?>,
    private val loginByPhone: MutableState<Boolean>,
    private val phoneUsePassword: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setErrorText(errorText, null)
        // From username login, the first tap only enters phone login and leaves phoneUsePassword
        // unchanged; later taps flip it, for example false to true to false.
        if (isLoginByPhone(loginByPhone)) {
            setPhoneUsePassword(
                phoneUsePassword,
                !isPhoneUsePassword(phoneUsePassword)
            )
        } else {
            setLoginByPhone(loginByPhone, true)
        }
    }
}
