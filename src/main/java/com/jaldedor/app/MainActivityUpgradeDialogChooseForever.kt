/*
 * Selects the one-time purchase by setting planChoice to forever, the exact string the dialog
 * compares to mark that price card.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivityUpgradeDialogChooseForever(private val planChoice: MutableState<String>) : () -> Unit {
    override fun invoke() {
        planChoice.value = "forever"
    }
}
