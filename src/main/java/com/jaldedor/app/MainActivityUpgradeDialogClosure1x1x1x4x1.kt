package com.jaldedor.app

import androidx.compose.runtime.MutableState

/**
 * Click handler that selects the lifetime plan by writing "forever" into the shared choice.
 */
internal class MainActivityUpgradeDialogClosure1x1x1x4x1(private val planChoice: MutableState<String>) : () -> Unit {
    override fun invoke() {
        planChoice.value = "forever"
    }
}
