/*
 * Change handler that writes each new phone string directly into the state, with no setter in
 * between.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivityAuthDialogRegisterPhoneChange(private val phone: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        phone.value = it
    }
}
