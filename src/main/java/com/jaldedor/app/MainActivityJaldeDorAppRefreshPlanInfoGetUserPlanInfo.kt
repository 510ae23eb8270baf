/*
 * Suspend block that fetches the plan info for user u; any Exception is swallowed and replaced by
 * a fallback PlanInfo.
 */
package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope

// 查询失败时退回默认套餐信息(100MB)
internal class MainActivityJaldeDorAppRefreshPlanInfoGetUserPlanInfo(private val u: String) :
    suspend (CoroutineScope) -> Api.PlanInfo {
    override suspend fun invoke(scope: CoroutineScope): Api.PlanInfo =
        try {
            Api.getUserPlanInfo(u)
        } catch (e: Exception) {
            // 100 * 1024 * 1024L is 104,857,600; the L makes the product a Long.
            Api.PlanInfo(false, null, null, 100 * 1024 * 1024L, -1L)
        }
}
