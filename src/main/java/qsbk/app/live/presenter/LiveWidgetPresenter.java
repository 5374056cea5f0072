/*
 * Shows a single movable widget, text or picture, over the live room, and keeps viewers in sync
 * through live messages. The anchor opens a two-tab panel, which is built on first use, and picks
 * an item. selectWidget builds the view in the container, and sendLiveWidgetMessage broadcasts its
 * id, type, text and relative position. Incoming type-226 messages pass through showWidget, which
 * rebuilds the same widget or removes it. The selected data and type, widgetView and
 * widgetEditText are shared state that each rebuild replaces.
 */
package qsbk.app.live.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import qsbk.app.core.model.LiveWidgetData;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.PageIndicatorHelper;
import qsbk.app.core.utils.TextLengthFilter;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.magicindicator.MagicIndicator;
import qsbk.app.core.widget.magicindicator.ViewPagerHelper;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveWidgetMessage;
import qsbk.app.live.model.LiveWidgetMessageContent;
import qsbk.app.live.ui.fragment.LiveWidgetFragment;
import qsbk.app.live.widget.DragFrameLayout;

/**
 * 直播间互动组件、挂件
 */

public class LiveWidgetPresenter extends LivePresenter {

    private DragFrameLayout widgetView;
    private EditText widgetEditText;

    /**
     * Fixed widget size in pixels. It is used as layout params, and subtracted from the container
     * size to give the free travel range that positions are measured against.
     */
    private int widgetViewWidth = WindowUtils.dp2Px(150);
    private int widgetViewHeight = WindowUtils.dp2Px(75);
    private String[] mTabStrings;
    private LiveWidgetFragment[] mTabFragments;
    /**
     * Caches title views by tab index, so the navigator adapter gets the same view each time it
     * asks for one.
     */
    private SparseArray<IPagerTitleView> mPagerTitleViews = new SparseArray<>();
    private ViewPager mViewPager;
    private FrameLayout mWidgetContainer;
    private View mMenuWidget;
    private View mWidgetContainerTop;
    private View mWidgetContainerBottom;

    /**
     * The widget now shown and the tab type it came from. Null means no widget. Outgoing messages
     * take their id and type from here.
     */
    private LiveWidgetData mSelectedWidgetData;
    private int mSelectedWidgetType;

    public LiveWidgetPresenter(FragmentActivity activity) {
        super(activity);

        // The container can be absent from the layout. In that case no listeners are set, and
        // showWidget returns early.
        mWidgetContainer = findViewById(R.id.live_widget_container);
        if (mWidgetContainer != null) {
            mWidgetContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyBoardUtils.hideSoftInput(getActivity());
                    if (widgetEditText != null)
                        widgetEditText.clearFocus();
                }
            });
            // setOnClickListener makes a view clickable, so this turns that off again. The focus
            // listener in selectWidget turns it on only while the text field has focus, so the
            // container does not take taps at other times.
            mWidgetContainer.setClickable(false);

            mWidgetContainerTop = findViewById(R.id.live_widget_container_top);
            mWidgetContainerBottom = findViewById(R.id.live_widget_container_bottom);
        }
    }

    @Override
    public boolean filterMessage(LiveMessage liveMessage) {

        // Returns true for type 226 to mark the message as handled here; every other type returns
        // false.
        switch (liveMessage.getMessageType()) {
            case 226:
                showWidget((LiveWidgetMessage) liveMessage);
                return true;
        }

        return false;
    }

    public void doMenuWidget() {
        // During PK mode the panel is refused with a toast and nothing is built.
        if (mActivity.isInPkMode()) {
            ToastUtil.Short(R.string.live_pk_disable_widget);
            return;
        }
        // The first call inflates the stub, wires the tabs and calls itself again, and that second
        // call reaches the else branch to show the panel. If the stub is not found, nothing
        // happens.
        if (mMenuWidget == null) {
            ViewStub viewStub = findViewById(R.id.live_menu_widget_stub);
            if (viewStub != null) {
                mMenuWidget = viewStub.inflate();

                mViewPager = mMenuWidget.findViewById(R.id.widget_pager);
                MagicIndicator magicIndicator = mMenuWidget.findViewById(R.id.widget_tab_bar);

                mTabStrings = new String[]{
                        getString(R.string.live_menu_widget_text),
                        getString(R.string.live_menu_widget_pic)
                };

                // The arguments 1 and 2 match the type values checked in selectWidget, where type
                // 1 shows the text field.
                final LiveWidgetFragment fragmentText = LiveWidgetFragment.newInstance
                        (1);
                final LiveWidgetFragment fragmentPic = LiveWidgetFragment.newInstance
                        (2);

                LiveWidgetFragment.OnWidgetSelectedListener onWidgetSelectedListener = new LiveWidgetFragment
                        .OnWidgetSelectedListener() {
                    @Override
                    public void onWidgetSelected(LiveWidgetData widgetData, int type) {
                        // Clearing both tabs before selecting keeps at most one item selected
                        // across the two lists.
                        fragmentText.clearSelected();
                        fragmentPic.clearSelected();
                        selectWidget(widgetData, type);
                        // 设置完直接发消息
                        sendLiveWidgetMessage("");
                        // Both lists are refreshed after the send, so the new selected flag shows
                        // in whichever tab holds it.
                        fragmentText.notifyDataSetChanged();
                        fragmentPic.notifyDataSetChanged();
                    }
                };
                fragmentText.setWidgetSelectedListener(onWidgetSelectedListener);
                fragmentPic.setWidgetSelectedListener(onWidgetSelectedListener);

                mTabFragments = new LiveWidgetFragment[]{fragmentText, fragmentPic};

                CommonNavigator commonNavigator = new CommonNavigator(getActivity());
                commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        return mTabStrings.length;
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int index) {
                        return getPagerTitleView(index);
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        return PageIndicatorHelper.generate(context, 0xFF323333);
                    }
                });
                magicIndicator.setNavigator(commonNavigator);
                // WidgetPagerAdapter reads mTabFragments, so this must come after that array is
                // filled.
                mViewPager.setAdapter(new WidgetPagerAdapter(getActivity().getSupportFragmentManager()));
                ViewPagerHelper.bind(magicIndicator, mViewPager);

                // 首次加载完成后再调用一次以显示面板
                doMenuWidget();
            }
        } else {
            mMenuWidget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置选择状态
     */
    private void selectWidget(LiveWidgetData widgetData, final int type) {
        // The flag is set before the early return, so a reselected item still shows as selected
        // after the listener has cleared both lists.
        widgetData.selected = true;
        // The same id and type keep the existing view, with its position and text unchanged.
        if (mSelectedWidgetData != null && mSelectedWidgetData.id == widgetData.id && mSelectedWidgetType == type)
            return;

        mSelectedWidgetData = widgetData;
        mSelectedWidgetType = type;

        // The container holds only one widget, so any earlier view is dropped first.
        mWidgetContainer.removeAllViews();
        widgetView = (DragFrameLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.live_widget_view, null);

        SimpleDraweeView imageView = widgetView.findViewById(R.id.widget_pic);
        View widgetPicDelete = widgetView.findViewById(R.id.widget_pic_delete);

        imageView.setImageURI(widgetData.url);
        // Delete clears the local widget and both lists' selection. It then sends a message with
        // id 0, -1 in the slot sendLiveWidgetMessage fills with the widget type, zero offsets and
        // empty text.
        widgetPicDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWidgetContainer.removeAllViews();
                mSelectedWidgetData = null;
                if (mTabFragments != null) {
                    mTabFragments[0].clearSelected();
                    mTabFragments[1].clearSelected();

                    mTabFragments[0].notifyDataSetChanged();
                    mTabFragments[1].notifyDataSetChanged();
                }

                if (mActivity != null) {
                    mActivity.sendLiveMessageAndRefreshUI(LiveMessage.createLiveWidgetMessage(
                            UserInfoProviderHelper.getUserId(), 0, -1, 0, 0, ""));
                }
            }
        });

        // The text field is in the layout for both types, but it is shown and given input handling
        // only for type 1.
        widgetEditText = widgetView.findViewById(R.id.widget_edit_text);
        if (type == 1) {
            widgetEditText.setVisibility(View.VISIBLE);
            // TextLengthFilter limits input to 16, using the given string resource as its hint.
            InputFilter[] filters = new InputFilter[]{
                    new TextLengthFilter(16, R.string.live_widget_text_hint)};
            widgetEditText.setFilters(filters);
            widgetEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Sends on the IME send action or on an Enter key. event can be null for IME
                    // actions, hence the check.
                    if (actionId == EditorInfo.IME_ACTION_SEND
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        sendLiveWidgetMessage(widgetEditText.getText().toString().trim());
                        KeyBoardUtils.hideSoftInput(getActivity());
                        widgetEditText.clearFocus();
                        return true;
                    }
                    return false;
                }
            });
        }

        // Only the anchor can delete, edit or drag. Viewers see a fixed widget placed by incoming
        // messages.
        widgetPicDelete.setVisibility(isAnchor() ? View.VISIBLE : View.GONE);
        widgetEditText.setEnabled(isAnchor());
        widgetEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 设置需要点击清除焦点，并且避免挂件和点击Container的融突
                mWidgetContainer.setClickable(hasFocus);
            }
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widgetViewWidth, widgetViewHeight);
        mWidgetContainer.addView(widgetView, lp);

        // Centers the widget in its free range. For example, a 1080 px wide container with a 450
        // px widget gives a range of 630 and a translationX of 315.
        widgetView.setTranslationX((mWidgetContainer.getWidth() - widgetViewWidth) / 2);
        widgetView.setTranslationY((mWidgetContainer.getHeight() - widgetViewHeight) / 2);
        // Drag bounds use the same free range, so a dragged position divided by it stays between 0
        // and 1.
        widgetView.setLimit(mWidgetContainer.getWidth() - widgetViewWidth,
                mWidgetContainer.getHeight() - widgetViewHeight);
        // While dragging, the top and bottom bands are dimmed. On release they are cleared and the
        // final position is broadcast, with text only for type 1.
        widgetView.setDragListener(new DragFrameLayout.DragListener() {
            @Override
            public void onDragBegin() {
                mWidgetContainerTop.setBackgroundResource(R.color.black_50_percent_transparent);
                mWidgetContainerBottom.setBackgroundResource(R.color.black_50_percent_transparent);
            }

            @Override
            public void onDragEnd() {
                mWidgetContainerTop.setBackgroundResource(R.color.transparent);
                mWidgetContainerBottom.setBackgroundResource(R.color.transparent);
                // 发送直播间挂件消息
                sendLiveWidgetMessage(mSelectedWidgetType == 1 ?
                        widgetEditText.getText().toString().trim() : "");
            }
        });
        widgetView.setDraggable(isAnchor());
    }

    /**
     * Sends nothing when no widget is selected. Offsets are sent as fractions of the free range,
     * so each receiver can map them onto its own container size, for example 315 / 630 = 0.5.
     */
    private void sendLiveWidgetMessage(String text) {
        if (mSelectedWidgetData != null) {
            mActivity.sendLiveMessageAndRefreshUI(LiveMessage.createLiveWidgetMessage(
                    UserInfoProviderHelper.getUserId(), mSelectedWidgetData.id,
                    mSelectedWidgetData.type,
                    widgetView.getTranslationX() / (double) (mWidgetContainer.getWidth() - widgetViewWidth),
                    widgetView.getTranslationY() / (double) (mWidgetContainer.getHeight() - widgetViewHeight),
                    text));
        }
    }

    /**
     * Ignored without a container. Kind -1 removes the widget. Otherwise kind 1 looks in the text
     * list and any other kind in the picture list, matching by id. If no entry matches, nothing
     * changes.
     */
    private void showWidget(LiveWidgetMessage liveWidgetMessage) {
        if (mWidgetContainer == null)
            return;
        LiveWidgetMessageContent messageContent = (LiveWidgetMessageContent) liveWidgetMessage.getLiveMessageContent();
        if (messageContent.kind == -1) {
            removeWidget();
        } else {
            List<LiveWidgetData> liveWidgetList = ConfigInfoUtil.instance().getLiveWidgetList(
                    messageContent.kind == 1 ?
                            "text_dec" :
                            "pattern_dec");
            if (liveWidgetList != null) {
                for (LiveWidgetData widgetData : liveWidgetList) {
                    if (widgetData.id == messageContent.id) {
                        selectWidget(widgetData, widgetData.type);
                        // Applied after selectWidget, which centers the view, and scales the
                        // fraction back: 0.5 × 630 = 315.
                        widgetView.setTranslationX((int)((double) (mWidgetContainer.getWidth() - widgetViewWidth) * messageContent.left));
                        widgetView.setTranslationY((int)((double) (mWidgetContainer.getHeight() - widgetViewHeight) * messageContent.top));
                        if (widgetData.type == 1) {
                            // Only text widgets carry text to restore.
                            widgetEditText.setText(messageContent.text);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setLiveWidgetVisibility(int visiable) {
        mWidgetContainer.setVisibility(visiable);
    }

    /**
     * The tab at index i reads mTabStrings[i], and tapping it switches the pager to page i.
     */
    private IPagerTitleView getPagerTitleView(final int index) {
        if (mPagerTitleViews.get(index) != null)
            return mPagerTitleViews.get(index);

        ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(getActivity());
        titleView.setId(index);
        titleView.setMinScale(1.0f);
        titleView.setNormalColor(0xFF9F9F9F);
        titleView.setSelectedColor(0xFF323333);
        titleView.setText(mTabStrings[index]);
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(index);
            }
        });
        mPagerTitleViews.put(index, titleView);
        return titleView;
    }

    /**
     * Hides the panel and consumes the back press only while the panel is showing.
     */
    public boolean onInterceptBackPressed() {
        if (mMenuWidget != null && mMenuWidget.getVisibility() == View.VISIBLE) {
            mMenuWidget.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Returns the two fragments built in doMenuWidget, in their array order.
     */
    private class WidgetPagerAdapter extends FragmentStatePagerAdapter {

        public WidgetPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mTabFragments[position];
        }

        @Override
        public int getCount() {
            return mTabFragments.length;
        }
    }

    /**
     * Removes the widget locally only. Unlike the delete button, it sends no message and leaves
     * the lists' selection flags as they are.
     */
    public void removeWidget() {
        mWidgetContainer.removeAllViews();
        mSelectedWidgetData = null;
    }

    /**
     * Drops the activity reference. The delete handler checks it for null before sending.
     */
    @Override
    public void detachActivity() {
        mActivity = null;
    }
}
