/*
 * Turns a delete request for a sent item into a coroutine. invoke launches
 * MainActivitySyncClipAppDeleteSentItem on the given scope and returns at once, passing along all
 * the state that the delete and the send-list refresh after it need.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import javax.crypto.SecretKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MainActivityJaldeDorAppDeleteSent(private val scope: CoroutineScope, private val toast: (String) -> Unit, private val initialCode: MutableState<String>, private val connected: MutableState<Boolean>, private val currentKey: MutableState<SecretKey?>, private val currentEncrypted: MutableState<Boolean>, private val sendItems: MutableState<List<Item>>) : (Item) -> Unit {
    override fun invoke(item: Item) {
        scope.launch(block = MainActivitySyncClipAppDeleteSentItem(toast, item, initialCode, scope, connected, currentKey, currentEncrypted, sendItems))
    }
}
