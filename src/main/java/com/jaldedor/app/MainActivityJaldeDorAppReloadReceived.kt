/*
 * Click handler that reloads the received list by calling fetchRecv with the shared connection,
 * loading, query and key state and the entered code.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import javax.crypto.SecretKey
import kotlinx.coroutines.CoroutineScope

internal class MainActivityJaldeDorAppReloadReceived(private val initialCode: MutableState<String>, private val toast: (String) -> Unit, private val scope: CoroutineScope, private val connected: MutableState<Boolean>, private val recvLoading: MutableState<Boolean>, private val hasQueried: MutableState<Boolean>, private val currentKey: MutableState<SecretKey?>, private val currentEncrypted: MutableState<Boolean>, private val recvItems: MutableState<List<Item>>) : () -> Unit {
    override fun invoke() {
        // The code is read and trimmed at click time, so edits made after the handler was built
        // are used and surrounding spaces are ignored.
        fetchRecv(toast, scope, connected, recvLoading, hasQueried, currentKey, currentEncrypted, recvItems, initialCode.value.trim())
    }
}
