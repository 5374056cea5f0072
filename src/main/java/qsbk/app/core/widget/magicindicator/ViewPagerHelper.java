/*
 * Connects a MagicIndicator to a ViewPager by forwarding each of the pager's page events to it.
 */
package qsbk.app.core.widget.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {
    /** The indicator follows the pager, and starts on its current page. */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // This listener is never removed, so binding the same pair twice forwards every event
        // twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The listener only reports later changes, so the indicator is told the current page now:
        // a pager already on page 2 selects tab 2 before any scrolling.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
