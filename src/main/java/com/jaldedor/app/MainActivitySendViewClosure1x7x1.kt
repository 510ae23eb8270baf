package com.jaldedor.app

internal object MainActivitySendViewClosure1x7x1 : (Item) -> Any {
    /**
     * The list key is the item id, so ids must be unique within the list.
     */
    override fun invoke(item: Item): Any =
        item.id
}
