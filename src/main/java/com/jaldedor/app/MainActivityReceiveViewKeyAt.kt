/*
 * Maps a list index to key(items[i]), so the key follows whichever item is at that position.
 */
package com.jaldedor.app

class MainActivityReceiveViewKeyAt(
    private val key: (Item) -> Any,
    private val items: List<Item>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any =
        key(items[i])
}
