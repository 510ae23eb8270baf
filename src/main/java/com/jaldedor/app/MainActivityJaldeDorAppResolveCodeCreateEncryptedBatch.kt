/*
 * Suspend block that creates a batch for code c through Api.createBatch, passing the given salt
 * and check strings and returning its nullable String result.
 */
package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope

// 带 salt 与 check 创建批次
internal class MainActivityJaldeDorAppResolveCodeCreateEncryptedBatch(
    private val c: String,
    private val salt: String,
    private val check: String
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? = Api.createBatch(c, salt, check)
}
