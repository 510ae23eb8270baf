/*
 * Suspend block that deletes each expired item by id and cloud object id, one after another in
 * list order.
 */
package com.jaldedor.app

import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope

// 删除已过期条目，单条失败忽略
internal class MainActivityJaldeDorAppFilterExpiredDeleteItems(private val expired: ArrayList<Item>) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        expired.forEach { item ->
            try {
                Api.deleteItem(item.id, item.cloudObjectId)
            } catch (e: Exception) {
            }
        }
    }
}
