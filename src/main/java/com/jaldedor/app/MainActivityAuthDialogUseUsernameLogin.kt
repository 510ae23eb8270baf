/*
 * Click handler that returns the dialog to username login. It clears the error and sets both phone
 * toggles to false, so a later switch to phone login starts with phoneUsePassword false.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivityAuthDialogUseUsernameLogin(
    private val errorText: MutableState<String?>,
    private val loginByPhone: MutableState<Boolean>,
    private val phoneUsePassword: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        errorText.value = null
        loginByPhone.value = false
        phoneUsePassword.value = false
    }
}
