/*
 * Refreshes the send list for code c by storing the result of Api.queryItems in the shared
 * AtomicReference; on failure it only logs a warning and leaves result as it was.
 */
package com.jaldedor.app

import android.util.Log
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class MainActivityJaldeDorAppRefreshSendQueryItems(
    private val result: AtomicReference<List<Item>?>,
    private val c: String
) : suspend (CoroutineScope) -> Any {
    /**
     * The return type is Any because the try branch yields Unit and the catch branch yields the
     * Int from Log.w.
     */
    override suspend fun invoke(scope: CoroutineScope): Any =
        try {
            result.set(Api.queryItems(c))
        } catch (e: Exception) {
            Log.w(Api.TAG, "刷新发送列表失败: ${e.message}")
        }
}
