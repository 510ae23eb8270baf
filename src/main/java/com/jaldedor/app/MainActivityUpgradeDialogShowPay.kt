/*
 * Click handler that sets the shared showPay flag, turning the pay button label to its waiting
 * text.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivityUpgradeDialogShowPay(private val showPay: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showPay.value = true
    }
}
