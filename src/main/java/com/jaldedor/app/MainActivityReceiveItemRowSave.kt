/*
 * Save handler for a received item. It forwards its context, item, permission launcher,
 * pending-state holder, scope, busy and progress states, key and toast to requestReceiveItemSave.
 */
package com.jaldedor.app

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import javax.crypto.SecretKey
import kotlinx.coroutines.CoroutineScope

internal class MainActivityReceiveItemRowSave(
    private val context: Context,
    private val item: Item,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingState: MutableState<Pair<Boolean, Item?>?>,
    private val scope: CoroutineScope,
    private val busyState: MutableState<Boolean>,
    private val progressState: MutableState<Float?>,
    private val key: SecretKey?,
    private val toast: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The trailing argument is always false for this handler.
        requestReceiveItemSave(
            context,
            item,
            permissionLauncher,
            pendingState,
            scope,
            busyState,
            progressState,
            key,
            toast,
            false,
        )
    }
}
