package qsbk.app.core.widget.magicindicator.abs;

/** What a MagicIndicator shows: it follows the pager's scroll and rebuilds on data changes. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
