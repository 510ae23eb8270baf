package com.jaldedor.app

internal class MainActivitySelectableItemRowClosure1x1x1x1(
    private val onToggle: () -> Unit,
) : (Boolean) -> Unit {
    /**
     * The checkbox's new value is ignored; the row always flips through onToggle.
     */
    override fun invoke(it: Boolean) {
        onToggle()
    }
}
