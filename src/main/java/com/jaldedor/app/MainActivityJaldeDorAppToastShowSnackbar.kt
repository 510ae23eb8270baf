/*
 * Suspend block that shows msg in the snackbar host; showSnackbar suspends until the snackbar is
 * dismissed or times out, so the launching coroutine stays busy until then.
 */
package com.jaldedor.app

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class MainActivityJaldeDorAppToastShowSnackbar(
    private val snackbar: SnackbarHostState,
    private val msg: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbar.showSnackbar(msg)
    }
}
