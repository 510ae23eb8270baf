/*
 * Suspend block returning Api.findBatch(c) as a nullable JSONObject; the scope argument is ignored
 * and exceptions propagate.
 */
package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

// 按口令查询服务器上的批次
internal class MainActivityJaldeDorAppResolveCodeFindBatch(private val c: String) :
    suspend (CoroutineScope) -> JSONObject? {
    override suspend fun invoke(scope: CoroutineScope): JSONObject? = Api.findBatch(c)
}
