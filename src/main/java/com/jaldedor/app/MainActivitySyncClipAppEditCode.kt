/*
 * Click handler that enters edit mode by passing true to setEditing.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivitySyncClipAppEditCode(private val editing: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setEditing(editing, true)
}
