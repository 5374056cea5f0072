package qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs;

/** One tab's title, told when its page is selected or left. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
