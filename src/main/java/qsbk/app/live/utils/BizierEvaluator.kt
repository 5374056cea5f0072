/*
 * Lets ValueAnimator.ofObject move a point along a quadratic Bézier curve from the start value to
 * the end value, bent toward a fixed control point.
 */
package qsbk.app.live.utils

import android.animation.TypeEvaluator
import android.graphics.Point

class BizierEvaluator(private val controlPoint: Point
) : TypeEvaluator<Point> {

    override fun evaluate(fraction: Float, startValue: Point, endValue: Point): Point {

        val _fraction = 1f - fraction

        val point = Point()
        //二次贝塞尔算法(B=(1-t)∧2*P0+2*t*(1-t)*P1+t∧2*P2)
        point.x = ((_fraction * _fraction * startValue.x + 2f * fraction * _fraction * controlPoint.x + fraction * fraction * endValue.x)).toInt()
        point.y = ((_fraction * _fraction * startValue.y + 2f * fraction * _fraction * controlPoint.y + fraction * fraction * endValue.y)).toInt()
        return point
    }
}
