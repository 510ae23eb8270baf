/*
 * Suspend block that calls Api.createBatch for code c with null salt and check and returns its
 * nullable String.
 */
package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope

// 不带 salt/check 创建批次
internal class MainActivityJaldeDorAppResolveCodeCreateFreeBatch(private val c: String) :
    suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? = Api.createBatch(c, null, null)
}
