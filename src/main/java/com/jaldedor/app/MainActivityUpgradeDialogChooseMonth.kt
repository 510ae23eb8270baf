/*
 * Selects the monthly option by setting planChoice to month; the dialog's price card checks this
 * exact string.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivityUpgradeDialogChooseMonth(private val planChoice: MutableState<String>) : () -> Unit {
    override fun invoke() {
        planChoice.value = "month"
    }
}
