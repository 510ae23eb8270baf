package com.jaldedor.app

internal object MainActivitySortItemsClosure5 : (Item) -> Comparable<*> {
    /**
     * Sort key by item time, applied after the type rank.
     */
    override fun invoke(it: Item): Comparable<*> = itemTime(it)
}
