package com.dralanix.uniwebview

/**
 * Holds hide options until invoked; shares the show path so fade and edge behave alike both ways.
 */
internal class HideLambda(
    private val fade: Boolean,
    private val edge: Int,
    private val duration: Float,
    private val identifier: String,
) : Function1<UniWebViewContainer, Boolean> {
    override fun invoke(it: UniWebViewContainer): Boolean {
        // Hiding is a show call with visibility set to false.
        return it.show(false, fade, edge, duration, identifier)
    }
}
