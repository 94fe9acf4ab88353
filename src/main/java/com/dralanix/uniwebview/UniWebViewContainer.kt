package com.dralanix.uniwebview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.unity3d.player.UnityPlayer

/**
 * Holds a named web view, placed in the activity's content at a frame in pixels. It starts hidden.
 */
class UniWebViewContainer(activity: Activity, private val name: String, x: Int, y: Int, width: Int, height: Int) :
    FrameLayout(activity) {
    val webView = UniWebView(activity)
    private var shown = false

    init {
        addView(webView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Hidden at first, matching shown = false, so the first show(true) animates.
        visibility = View.GONE
        activity.addContentView(this, frame(x, y, width, height))
    }

    /**
     * Margins place the frame in pixels from the parent's top left corner.
     */
    private fun frame(x: Int, y: Int, width: Int, height: Int): LayoutParams {
        val params = LayoutParams(width, height)
        params.leftMargin = x
        params.topMargin = y
        return params
    }

    /**
     * Shows or hides the container over duration seconds, fading when fade is set, sliding from or to the
     * edge named by edge (0 none, 1 top, 2 left, 3 bottom, 4 right). Returns false when it already is so.
     */
    fun show(visible: Boolean, fade: Boolean, edge: Int, duration: Float, identifier: String): Boolean {
        // Asking for the state it already has does nothing and sends no message.
        if (shown == visible) {
            return false
        }
        shown = visible
        val params = layoutParams as LayoutParams
        val parentView = parent as View
        // Where the container stands off its edge: it slides in from there, or out to there.
        val offsetX = when (edge) {
            2 -> -(params.leftMargin + params.width).toFloat()
            4 -> (parentView.width - params.leftMargin).toFloat()
            else -> 0f
        }
        val offsetY = when (edge) {
            1 -> -(params.topMargin + params.height).toFloat()
            3 -> (parentView.height - params.topMargin).toFloat()
            else -> 0f
        }
        // Cancelling first lets a hide that interrupts a show start from where the view stands;
        // the cancelled animation's end action does not run, so it sends no finished message.
        animate().cancel()
        if (visible) {
            visibility = View.VISIBLE
            // Without fade, alpha is set to 1 so an earlier faded hide cannot leave it
            // see-through.
            alpha = if (fade) 0f else 1f
            translationX = offsetX
            translationY = offsetY
        }
        // Seconds become milliseconds: 0.25 gives 250.
        val animator = animate()
            .translationX(if (visible) 0f else offsetX)
            .translationY(if (visible) 0f else offsetY)
            .setDuration((duration * 1000).toLong())
        if (fade) {
            animator.alpha(if (visible) 1f else 0f)
        }
        // The view goes GONE only after it has slid or faded out, and the engine hears of the end
        // only then.
        animator.withEndAction {
            if (!visible) {
                visibility = View.GONE
            }
            UnityPlayer.UnitySendMessage(name, if (visible) "ShowTransitionFinished" else "HideTransitionFinished", identifier)
        }
        return true
    }

    /**
     * Moves and sizes the container to the frame over duration seconds, after delay seconds.
     */
    fun animateTo(x: Int, y: Int, width: Int, height: Int, duration: Float, delay: Float, identifier: String): Boolean {
        val from = layoutParams as LayoutParams
        // The start frame is read when animateTo is called, not when the delay ends.
        val start = intArrayOf(from.leftMargin, from.topMargin, from.width, from.height)
        val end = intArrayOf(x, y, width, height)
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = (duration * 1000).toLong()
        animator.startDelay = (delay * 1000).toLong()
        animator.addUpdateListener {
            val f = it.animatedFraction
            // Each field moves in step: a leftMargin from 0 to 200 is 100 at fraction 0.5.
            val now = IntArray(4) { i -> start[i] + Math.round((end[i] - start[i]) * f) }
            layoutParams = frame(now[0], now[1], now[2], now[3])
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                UnityPlayer.UnitySendMessage(name, "AnimateToFinished", identifier)
            }
        })
        animator.start()
        // Always true; a move is never refused.
        return true
    }
}
