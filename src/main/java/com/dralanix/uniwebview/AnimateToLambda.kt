/*
 * Holds an animation's target position and size, duration, delay and identifier, then applies them
 * to the container it is invoked on and returns that container's animateTo result.
 */
package com.dralanix.uniwebview

internal class AnimateToLambda(
    private val x: Int,
    private val y: Int,
    private val width: Int,
    private val height: Int,
    private val duration: Float,
    private val delay: Float,
    private val identifier: String,
) : Function1<UniWebViewContainer, Boolean> {
    override fun invoke(it: UniWebViewContainer): Boolean {
        return it.animateTo(x, y, width, height, duration, delay, identifier)
    }
}
