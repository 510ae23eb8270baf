package com.jaldedor.app

internal class MainActivitySendItemRowClosure1x1x3x1(
    private val onDelete: (Item) -> Unit,
    private val item: Item,
) : () -> Unit {
    override fun invoke() {
        // Deletes the item captured when this handler was created.
        onDelete(item)
    }
}
