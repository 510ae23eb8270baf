/*
 * Click handler that passes its bound item to onDelete, so each row can reuse one delete callback.
 */
package com.jaldedor.app

internal class MainActivitySendItemRowDelete(
    private val onDelete: (Item) -> Unit,
    private val item: Item,
) : () -> Unit {
    override fun invoke() {
        onDelete(item)
    }
}
