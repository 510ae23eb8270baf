/*
 * Runs Api.queryItems for code c and reports through two AtomicReferences instead of a return
 * value.
 */
package com.jaldedor.app

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class MainActivityJaldeDorAppFetchRecvQueryItems(
    private val result: AtomicReference<List<Item>?>,
    private val c: String,
    private val err: AtomicReference<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // On success only result is set; on any Exception only err is set, to the message, which
        // may be null.
        try {
            result.set(Api.queryItems(c))
        } catch (e: Exception) {
            err.set(e.message)
        }
    }
}
