/*
 * Click handler that copies the item's text content to the clipboard, using an empty string when
 * content is null, then confirms with a toast.
 */
package com.jaldedor.app

import android.content.Context

internal class MainActivityReceiveItemRowCopyText(
    private val context: Context,
    private val item: Item,
    private val toast: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        copyToClipboard(context, item.content ?: "")
        toast("已复制到剪贴板")
    }
}
