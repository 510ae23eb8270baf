/*
 * The delete runs on the IO dispatcher. Only after it returns does the user get a toast and does
 * refreshSend reload the list with the trimmed code. An exception from either step ends in one
 * failure toast carrying its message.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import javax.crypto.SecretKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Deletes a sent item in the cloud, then reloads the send list.
internal class MainActivitySyncClipAppDeleteSentItem(
    private val toast: (String) -> Unit,
    private val item: Item,
    private val initialCode: MutableState<String>,
    private val scope: CoroutineScope,
    private val connected: MutableState<Boolean>,
    private val currentKey: MutableState<SecretKey?>,
    private val currentEncrypted: MutableState<Boolean>,
    private val sendItems: MutableState<List<Item>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        try {
            // withContext moves the network call off the caller's dispatcher and suspends until it
            // finishes.
            withContext(Dispatchers.IO) {
                Api.deleteItem(item.id, item.cloudObjectId)
            }
            toast("已删除")
            // refreshSend is given the stored scope, not the coroutineScope argument of invoke.
            refreshSend(
                toast,
                scope,
                connected,
                currentKey,
                currentEncrypted,
                sendItems,
                initialCode.value.trim()
            )
        } catch (e: Exception) {
            toast("删除失败：" + e.message)
        }
    }
}
