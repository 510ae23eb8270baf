/*
 * Deletes the selected sent items through Api.deleteItems on Dispatchers.IO, then refreshes the
 * send list for the trimmed current code. A failure at any step toasts its message and skips the
 * remaining steps.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import javax.crypto.SecretKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MainActivityJaldeDorAppDeleteSelectedSent(private val scope: CoroutineScope, private val toast: (String) -> Unit, private val initialCode: MutableState<String>, private val connected: MutableState<Boolean>, private val currentKey: MutableState<SecretKey?>, private val currentEncrypted: MutableState<Boolean>, private val sendItems: MutableState<List<Item>>) : (List<Item>) -> Unit {
    override fun invoke(targets: List<Item>) {
        scope.launch {
            try {
                withContext(Dispatchers.IO) { Api.deleteItems(targets) }
                toast("已删除 ${targets.size} 条")
                // The code is read after the delete finishes, so any edit made during the delete
                // is what the refresh uses.
                refreshSend(toast, scope, connected, currentKey, currentEncrypted, sendItems, initialCode.value.trim())
            } catch (e: Exception) { toast("删除失败：${e.message}") }
        }
    }
}
