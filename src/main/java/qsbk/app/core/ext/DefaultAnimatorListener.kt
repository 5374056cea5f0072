/*
 * Empty implementations of all four Animator.AnimatorListener callbacks, so subclasses override
 * only the events they need.
 */
package qsbk.app.core.ext

import android.animation.Animator

open class DefaultAnimatorListener: Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }

}
