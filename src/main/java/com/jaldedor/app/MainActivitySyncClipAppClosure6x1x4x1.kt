package com.jaldedor.app

import androidx.compose.runtime.MutableState

/**
 * Switches the code field into edit mode.
 */
internal class MainActivitySyncClipAppClosure6x1x4x1(private val editing: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setEditing(editing, true)
}
