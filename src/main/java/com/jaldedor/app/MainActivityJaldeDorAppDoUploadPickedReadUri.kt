/*
 * Suspend block that reads the picked content Uri into a PickedFile through readUri; the scope is
 * unused, so any read failure surfaces to whoever runs the block.
 */
package com.jaldedor.app

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

internal class MainActivityJaldeDorAppDoUploadPickedReadUri(
    private val context: Context,
    private val uri: Uri
) : suspend (CoroutineScope) -> PickedFile {
    override suspend fun invoke(scope: CoroutineScope): PickedFile = readUri(context, uri)
}
