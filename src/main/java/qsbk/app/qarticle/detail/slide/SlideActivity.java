package qsbk.app.qarticle.detail.slide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActivity;
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData;
import qsbk.app.common.input.BottomOperateHelper;
import qsbk.app.common.input.HandleComment;
import qsbk.app.model.im.GroupRecommend;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.qarticle.detail.SingleArticleFragment;

/**
 * The slide detail screen: the items of a list page by page, each by its {@link SlideType}: an
 * article with its comments, a circle topic, a GDT ad, the recommended groups. The comment input
 * serves the article on screen; the title counts its comments.
 */
public class SlideActivity extends BaseActivity implements SingleArticleFragment.CommentInputHost {
    private static final String KEY_POSITION = "position";

    /**
     * The items handed over by launch, or by this screen to itself when it is made again (a
     * rotation); they hold ads, which an Intent cannot carry.
     */
    private static List<Object> sPendingItems;

    private final List<Object> items = new ArrayList<>();
    private ViewPager pager;
    private TextView title;
    private BottomOperateHelper inputHelper;
    private HandleComment handleComment;

    /** Opens the items at position. */
    public static void launch(Context context, List<?> items, int position) {
        sPendingItems = new ArrayList<>(items);
        Intent intent = new Intent(context, SlideActivity.class);
        intent.putExtra(KEY_POSITION, position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_slide;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Object retained = getLastCustomNonConfigurationInstance();
        if (retained != null) {
            sPendingItems = (List<Object>) retained;
        }
        if (sPendingItems == null) {
            finish();
            return;
        }
        items.addAll(sPendingItems);
        sPendingItems = null;
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        title = findViewById(R.id.title);
        inputHelper = new BottomOperateHelper();
        inputHelper.initView(getWindow().getDecorView());
        handleComment = new HandleComment(this, inputHelper);

        pager = findViewById(R.id.slide_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pageFor(items.get(position));
            }

            @Override
            public int getCount() {
                return items.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        pager.setCurrentItem(position, false);
        showPage(position);
    }

    static SlideType typeOf(Object item) {
        if (item instanceof CircleTopic) {
            return SlideType.CIRCLE_TOPIC;
        } else if (item instanceof GdtAdItemData) {
            return SlideType.GDT_AD;
        } else if (item instanceof GroupRecommend) {
            return SlideType.GROUP_RECOMMEND;
        }
        return SlideType.ARTICLE;
    }

    private Fragment pageFor(Object item) {
        switch (typeOf(item)) {
            case CIRCLE_TOPIC:
                return TopicFragment.newInstance((CircleTopic) item);
            case GDT_AD:
                GdtAdFragment ad = GdtAdFragment.newInstance();
                ad.setAd((GdtAdItemData) item);
                return ad;
            case GROUP_RECOMMEND:
                return new GroupRecommendFragment();
            default:
                return SingleArticleFragment.newInstance((Article) item, null, null, SingleArticleFragment.TYPE_NORMAL);
        }
    }

    /** Only an article's page has comments: the input and the count show there. */
    private void showPage(int position) {
        Object item = position < items.size() ? items.get(position) : null;
        if (item instanceof Article) {
            inputHelper.showOriginView();
            updateArticle((Article) item);
        } else {
            handleComment.resetInputStatus();
            inputHelper.hideAll();
            title.setText("");
        }
    }

    /** The article's comment count changed: the title shows it while its page is on screen. */
    public void updateArticle(Article article) {
        if (article != null && pager != null && pager.getCurrentItem() < items.size()
                && article.equals(items.get(pager.getCurrentItem()))) {
            title.setText(article.comment_count + "条评论");
        }
    }

    /** The items go over to the screen made again on a rotation. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return items;
    }

    @Override
    public HandleComment getHandleComment() {
        return handleComment;
    }
}
