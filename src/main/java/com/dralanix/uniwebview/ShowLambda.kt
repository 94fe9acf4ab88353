/*
 * Holds fade, edge, duration and identifier, and calls show with visibility true on the container
 * it is invoked on.
 */
package com.dralanix.uniwebview

internal class ShowLambda(
    private val fade: Boolean,
    private val edge: Int,
    private val duration: Float,
    private val identifier: String,
) : Function1<UniWebViewContainer, Boolean> {
    override fun invoke(it: UniWebViewContainer): Boolean {
        return it.show(true, fade, edge, duration, identifier)
    }
}
