/*
 * Deletes the chosen received items off the main thread, then reloads the received list for the
 * current code. The delete runs through MainActivitySyncClipAppDeleteItems on Dispatchers.IO. The
 * success toast and the reload happen only if it returns normally.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import javax.crypto.SecretKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MainActivityJaldeDorAppDeleteSelectedReceived(
    private val scope: CoroutineScope,
    private val toast: (String) -> Unit,
    private val initialCode: MutableState<String>,
    private val connected: MutableState<Boolean>,
    private val recvLoading: MutableState<Boolean>,
    private val hasQueried: MutableState<Boolean>,
    private val currentKey: MutableState<SecretKey?>,
    private val currentEncrypted: MutableState<Boolean>,
    private val recvItems: MutableState<List<Item>>,
) : (List<Item>) -> Unit {
    override fun invoke(targets: List<Item>) {
        scope.launch {
            try {
                withContext(Dispatchers.IO, MainActivitySyncClipAppDeleteItems(targets))
                // The count comes from targets.size, so passing 3 targets shows 3.
                toast("已删除 ${targets.size} 条")
                // initialCode is read and trimmed here, after the delete, so the reload uses the
                // code as it stands at that moment.
                fetchRecv(
                    toast, scope, connected, recvLoading, hasQueried, currentKey, currentEncrypted,
                    recvItems, initialCode.value.trim()
                )
            } catch (e: Exception) {
                // Any exception from the delete or from the reload call is reported with its
                // message, and nothing is retried.
                toast("删除失败：${e.message}")
            }
        }
    }
}
