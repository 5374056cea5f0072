package qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs;

import java.util.List;

import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.model.PositionData;

/** The mark under the tabs of a pager, which follows the pages as they scroll. */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Where each tab's title lies, in the indicator's coordinates. */
    void onPositionDataProvide(List<PositionData> dataList);
}
