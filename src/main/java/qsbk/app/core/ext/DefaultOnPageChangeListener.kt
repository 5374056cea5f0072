/*
 * Interface giving empty default bodies for all three ViewPager page-change callbacks, so
 * implementers override only what they need.
 */
package qsbk.app.core.ext

import androidx.viewpager.widget.ViewPager

/**
 * 设置viewpager监听
 */
interface DefaultOnPageChangeListener : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

}
