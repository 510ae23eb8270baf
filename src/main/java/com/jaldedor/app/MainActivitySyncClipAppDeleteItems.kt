/*
 * Suspend block that deletes all target items in one Api.deleteItems call; failures propagate to
 * the caller.
 */
package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope

internal class MainActivitySyncClipAppDeleteItems(private val targets: List<Item>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = Api.deleteItems(targets)
}
