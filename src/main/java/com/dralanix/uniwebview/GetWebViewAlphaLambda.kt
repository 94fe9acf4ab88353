/*
 * Reads the alpha value of the container it is invoked on.
 */
package com.dralanix.uniwebview

internal object GetWebViewAlphaLambda : Function1<UniWebViewContainer, Float> {
    override fun invoke(it: UniWebViewContainer): Float {
        return it.alpha
    }
}
