/*
 * Suspend block for a coroutine builder that returns Api.getUserUsage(uname) unchanged; the scope
 * argument is ignored and failures propagate.
 */
package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope

// 查询用户已用/总量
internal class MainActivityJaldeDorAppDoUploadGetUserUsage(private val uname: String) :
    suspend (CoroutineScope) -> Pair<Long, Long> {
    override suspend fun invoke(scope: CoroutineScope): Pair<Long, Long> = Api.getUserUsage(uname)
}
