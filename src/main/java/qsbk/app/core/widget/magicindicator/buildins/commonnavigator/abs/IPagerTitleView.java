package qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title: told when its page becomes the selected one, or stops being it.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
