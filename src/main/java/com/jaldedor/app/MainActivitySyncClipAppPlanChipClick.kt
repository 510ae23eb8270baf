package com.jaldedor.app

import androidx.compose.runtime.MutableState

// Plan chip click: a paying user sees the account, everyone else the upgrade dialog.
internal class MainActivitySyncClipAppPlanChipClick(
    private val isPaid: MutableState<Boolean>,
    private val showAccount: MutableState<Boolean>,
    private val showUpgrade: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // isPaid is read at click time, so a plan change since composition still opens the right
        // dialog.
        if (isPaid.value) showAccount.value = true else showUpgrade.value = true
    }
}
