/*
 * Suspend callback that passes the fixed uname to Api.applySessionUsername and ignores the scope
 * it is given.
 */
package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope

internal class MainActivityAuthDialogDoLoginApplyUsername(
    private val uname: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Api.applySessionUsername(uname)
    }
}
