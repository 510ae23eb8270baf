/*
 * Suspend callback that looks up a username for the captured sub through Api.findUsernameByOpenid,
 * returning null as given.
 */
package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope

internal class MainActivityAuthDialogDoLoginFindUsernameByOpenid(
    private val sub: String
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? = Api.findUsernameByOpenid(sub)
}
