/*
 * Hosts the in-room game panel. Live messages pass through filterMessage, which creates the game
 * view on the first game-start message, keeps a running total of the viewer's own bets and
 * forwards game data to the view; crystal best-bet and result messages open dialogs instead.
 * addGameView inflates the layout picked by game id into either the outer content container or the
 * inner living container, and inner games are then measured so the scroll area's bottom margin
 * leaves room for them. The show and hide methods slide the inner container and the scroll area by
 * the same stored height, and removeGameView undoes the translations and the margin.
 */
package qsbk.app.live.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.GameRole;
import qsbk.app.live.model.LiveGameBetMessage;
import qsbk.app.live.model.LiveGameCrystalBestBetMessage;
import qsbk.app.live.model.LiveGameCrystalResultMessage;
import qsbk.app.live.model.LiveGameDataMessage;
import qsbk.app.live.model.LiveGameMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.widget.game.GameView;
import qsbk.app.live.widget.game.crystal.CrystalBestBetDialog;
import qsbk.app.live.widget.game.crystal.result.CrystalResultDialog;

/**
 * Description: 游戏界面Presenter
 */

public class GamePresenter extends LivePresenter {

    /**
     * Null whenever no game is present; isGameLive and most public methods test this field before
     * using it.
     */
    protected GameView mGameView;

    /**
     * Distance that inner games push the scroll area up by. It starts at 193dp, is replaced by the
     * measured content height plus top margin once the view is laid out, and is kept after
     * removal.
     */
    private int mGameViewHeight;
    private FrameLayout mScrollView;
    private ViewGroup mGameViewOutsideContainer;
    private ViewGroup mGameViewInnerContainer;
    /**
     * Looked up only for LivePullActivity; it stays null otherwise, which turns off the
     * send-continue margin updates.
     */
    private FrameLayout mSendContinueFL;

    /**
     * Viewer's own bet sum for the current round: zeroed on types 44 and 47 and increased by each
     * role's getMeBet on type 42.
     */
    private long mMeBetTotal;
    private CrystalBestBetDialog mBestBetDialog;
    private CrystalResultDialog mResultDialog;

    public GamePresenter(FragmentActivity activity) {
        super(activity);
        mGameViewHeight = WindowUtils.dp2Px(193);
        mGameViewInnerContainer = mActivity.llLiving;
        mGameViewOutsideContainer = mActivity.flLayoutContent;
        mScrollView = (FrameLayout) findViewById(R.id.fl_scroll);
        if (activity instanceof LivePullActivity) {
            mSendContinueFL = (FrameLayout) findViewById(R.id.fl_send_continue);
        }
    }

    @Override
    public boolean filterMessage(LiveMessage msg) {
        boolean isFilter = false;
        // Returning true marks the message as consumed here; only the default branch lets the game
        // view decide, and only when a game view exists.
        switch (msg.getMessageType()) {
            case 44:
                // 重置本人下注总额，再按游戏消息处理
                mMeBetTotal = 0;
            // Types 44 and 49 fall through to the shared data branch below, so a freshly added
            // view receives the same message that created it. If mLive is null, no view is made
            // and the message is consumed without effect.
            case 49:
                if (!isGameLive()) { // 自动显示游戏view，后面的update由具体的游戏自己处理
                    LiveGameMessage gameMessage = (LiveGameMessage) msg;
                    if (mActivity.mLive != null) {
                        mActivity.mLive.gameId = gameMessage.getGameId();
                        addGameView(mActivity.mLive.gameId, true);
                    }
                }
            case 43:
            case 45:
            case 46:
                if (isGameLive()) {
                    mGameView.loadGameData((LiveGameMessage) msg);
                }
                // True is returned even when no game view exists, so game messages are consumed
                // either way.
                isFilter = true;
                break;
            case 47:
                if (isGameLive()) {
                    LiveGameBetMessage liveGameBetMessage = (LiveGameBetMessage) msg;
                    mMeBetTotal = 0;
                    mGameView.loadGameData((LiveGameMessage) msg);
                }
                isFilter = true;
                break;
            case 153:
            case 159:
            case 222:
                if (isGameLive()) {
                    mGameView.loadGameData((LiveGameMessage) msg);
                }
                isFilter = true;
                break;
            // Adds each role's own-bet amount onto mMeBetTotal; for example, roles with 100 and 50
            // add 150. A null role list adds nothing.
            case 42:
                if (isGameLive()) {
                    LiveGameDataMessage dataMessage = (LiveGameDataMessage) msg;
                    List<GameRole> gameRoles = dataMessage.getGameRoleBetData();
                    for (int i = 0; gameRoles != null && i < gameRoles.size(); i++) {
                        mMeBetTotal += gameRoles.get(i).getMeBet();
                    }
                    mGameView.loadGameData((LiveGameMessage) msg);
                }
                isFilter = true;
                break;
            // The crystal dialog messages are handled even when no game view exists.
            case 157:
                showBestBetDialog((LiveGameCrystalBestBetMessage) msg);
                isFilter = true;
                break;
            case 156:
                showResultDialog((LiveGameCrystalResultMessage) msg);
                isFilter = true;
                break;
            default:
                if (isGameLive()) {
                    isFilter = mGameView.filterMessage(msg);
                }
                break;
        }
        return isFilter;
    }

    /**
     * Returns whether a game view exists afterwards. An existing view is reused and only gets its
     * id set and the layout pass repeated, and an unsupported id with no existing view returns
     * false.
     */
    public boolean addGameView(long gameId, boolean visible) {
        if (!isGameLive() && GameView.isSupportedGame(gameId)) {
            int layoutId = 0;
            // Ids 1024, 1026 and 1027 map to layouts; any other supported id leaves layoutId at 0,
            // so nothing is inflated.
            if (gameId == 1024L) {
                layoutId = R.layout.inflate_lottery_game_view;
            } else if (gameId == 1026L) {
                layoutId = R.layout.inflate_mining_game_view;
            } else if (gameId == 1027L) {
                layoutId = R.layout.inflate_crystal_game_view;
            }

            // 获取要添加的容器
            ViewGroup container = null;
            if (GameView.isOutsideGame(gameId)) {
                container = mGameViewOutsideContainer;
            } else {
                container = mGameViewInnerContainer;
            }

            if (mActivity != null && container != null && layoutId != 0 && mGameView == null) {
                // The inner container is switched to wrap content so it grows to the inflated
                // game's height.
                if (container == mGameViewInnerContainer) {
                    ViewGroup.LayoutParams lp = container.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // attachToRoot is true, so the view is added to the container and must then be
                // looked up by id.
                LayoutInflater.from(mActivity).inflate(layoutId, container, true);
                mGameView = (GameView) container.findViewById(R.id.game_view);
            }
        }

        if (mGameView != null) {
            mGameView.setGameId(gameId);
            if (!mGameView.isOutsideGame()) {
                mActivity.mBarrageAnimLayout.removeBarrageLine(0);
            }

            WindowUtils.setNonTransparentNavigationBar(mActivity);

            // Posted so the view can be laid out before its height is read.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mGameView == null) {
                        return;
                    }
                    if (mGameView.isOutsideGame()) {
                        mGameView.showContent();
                    } else {
                        // For inner games, a zero height means layout has not run yet; the branch
                        // below retries every 200ms while the view is visible and stops if it is
                        // not.
                        if (mGameView.getHeight() > 0 && mGameView.getContentHeight() > 0) {
                            mGameViewHeight = mGameView.getContentHeight();
                            if (mGameView.getHeight() != mGameViewHeight) {
                                ViewGroup.LayoutParams lp = mGameView.getLayoutParams();
                                lp.height = mGameViewHeight;
                            }
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mGameView.getLayoutParams();
                            // Example: content of 500px with a topMargin of 20px gives
                            // mGameViewHeight 520, and the scroll area's bottom margin becomes 520
                            // so it ends above the game.
                            mGameViewHeight += mlp.topMargin;
                            FrameLayout.LayoutParams scrollLP = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();
                            scrollLP.bottomMargin = mGameViewHeight;
                            mScrollView.setLayoutParams(scrollLP);

                            mActivity.dynamicUpdateEnterAnimLocation();
                            mGameView.showContent();
                        } else if (mGameView.isVisible()) {
                            //gameview的高度还没有进行调整，稍后再试试
                            postDelayed(this, 200);
                        }
                    }
                }
            });
        }
        return mGameView != null;
    }

    public boolean isGameLive() {
        return mGameView != null;
    }

    public boolean isGameVisible() {
        return isGameLive() && mGameView.isVisible();
    }

    public boolean isGameContentVisible() {
        return isGameVisible() && mGameView.isContentVisible();
    }

    public long getGameId() {
        return isGameLive() ? mGameView.getGameId() : 0;
    }

    /**
     * Slides the panel in over 300ms. An outside game moves up from its own height. An inner game
     * moves the inner container and the scroll area together from mGameViewHeight to 0, then
     * repositions the enter animation and the send-continue button when done.
     */
    public void showGameView() {
        if (isGameLive()) {
            if (mGameView.isOutsideGame()) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mGameView, View.TRANSLATION_Y, mGameView.getHeight(), 0);
                animator.setDuration(300).start();
            } else {
                ObjectAnimator inner = ObjectAnimator.ofFloat(mGameViewInnerContainer, View.TRANSLATION_Y, mGameViewHeight, 0);
                ObjectAnimator scroll = ObjectAnimator.ofFloat(mScrollView, View.TRANSLATION_Y, mGameViewHeight, 0);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(inner, scroll);
                set.setDuration(300).addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mActivity.dynamicUpdateEnterAnimLocation();
                        onUpdateSendContinueBottom(mGameViewHeight);
                    }
                });
                set.start();
                mActivity.onAutoAdjustChatRoomHeight();
            }
            mGameView.setVisibility(View.VISIBLE);
            mGameView.showContent();
        }
    }

    public void showGameContent() {
        if (isGameLive()) {
            mGameView.showContent();
            onUpdateSendContinueBottom(isGameContentVisible() ? mGameViewHeight : 0);
        }
    }

    /**
     * Hides without animation and restores the transparent navigation bar that addGameView turned
     * off.
     */
    public void hideGameView() {
        if (isGameLive()) {
            mGameView.hide();
            WindowUtils.setTransparentNavigationBar(mActivity);
        }
    }

    /**
     * Reverse of showGameView. The end callbacks re-check isGameLive because removeGameView may
     * clear the view while the animation runs; release drops the reference only in the inner-game
     * branch.
     */
    public void hideGameView(final boolean release) {
        if (isGameLive()) {
            if (mGameView.isOutsideGame()) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mGameView, View.TRANSLATION_Y, 0, mGameView.getHeight());
                animator.setDuration(300).addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isGameLive()) {
                            mGameView.setVisibility(View.INVISIBLE);
                            mGameView.hideContent();
                        }
                    }
                });
                animator.start();
            } else {
                ObjectAnimator inner = ObjectAnimator.ofFloat(mGameViewInnerContainer, View.TRANSLATION_Y, 0, mGameViewHeight);
                ObjectAnimator scroll = ObjectAnimator.ofFloat(mScrollView, View.TRANSLATION_Y, 0, mGameViewHeight);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(inner, scroll);
                set.setDuration(300);
                set.start();

                set.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isGameLive()) {
                            mGameView.setVisibility(View.INVISIBLE);
                            mGameView.hideContent();
                            mActivity.dynamicUpdateEnterAnimLocation();
                            if (release) {
                                mGameView = null;
                            }
                            onUpdateSendContinueBottom(0);
                        }
                    }
                });
                mActivity.onAutoAdjustChatRoomHeight();
            }

        }
    }

    /**
     * Lifts the send-continue button above the game. The margin is changed only when the button is
     * visible and the value differs, which avoids extra layout passes.
     */
    private void onUpdateSendContinueBottom(int height) {
        if (mSendContinueFL != null && mSendContinueFL.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSendContinueFL.getLayoutParams();
            if (lp.bottomMargin != height) {
                lp.bottomMargin = height;
                mSendContinueFL.setLayoutParams(lp);
            }
        }
    }

    public void hideGameContent() {
        if (isGameLive()) {
            mGameView.hideContent();
        }
    }

    public int getGameViewHeight() {
        return mGameViewHeight;
    }

    public void updateBalance(long didou, long diamond) {
        if (isGameLive()) {
            mGameView.updateBalance(didou, diamond);
        }
    }

    /**
     * Closes any open game or crystal dialog first; if the activity is not resumed or is
     * finishing, the dialog is not shown at all.
     */
    private void showBestBetDialog(LiveGameCrystalBestBetMessage message) {
        closeInputDialog();
        if (mActivity != null && mActivity.isOnResume && !mActivity.isFinishing()) {
            mBestBetDialog = new CrystalBestBetDialog(mActivity, message.getResult());
            mBestBetDialog.show();
        }
    }

    private void showResultDialog(LiveGameCrystalResultMessage message) {
        closeInputDialog();
        if (mActivity != null && mActivity.isOnResume && !mActivity.isFinishing()) {
            mResultDialog = new CrystalResultDialog(mActivity, message);
            mResultDialog.show();
        }
    }

    /**
     * True if the game view's own input dialog or either crystal dialog is on screen.
     */
    public boolean isShowingInputDialog() {
        if (isGameLive() && mGameView.isShowingInputDialog()) {
            return true;
        } else if (mBestBetDialog != null && mBestBetDialog.isShowing()) {
            return true;
        } else if (mResultDialog != null && mResultDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void closeInputDialog() {
        if (isGameLive()) {
            mGameView.closeInputDialog();
        }
        if (mBestBetDialog != null && mBestBetDialog.isShowing()) {
            mBestBetDialog.dismiss();
        }
        if (mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.dismiss();
        }
    }

    /**
     * Detaches the view from the container that matches its type, releases it, then resets
     * translations and the scroll margin even when no view existed, so the next addGameView starts
     * from an untouched layout.
     */
    public void removeGameView() {
        if (mGameView != null) {
            if (mGameView.isOutsideGame()) {
                mGameViewOutsideContainer.removeView(mGameView);
            } else {
                mGameViewInnerContainer.removeView(mGameView);
            }
            mGameView.release();
            mGameView = null;
        }
        mGameViewInnerContainer.setTranslationY(0);
        mScrollView.setTranslationY(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();
        lp.bottomMargin = 0;
        mScrollView.setLayoutParams(lp);
        mActivity.dynamicUpdateEnterAnimLocation();
    }

    @Override
    public void detachActivity() {
        super.detachActivity();
        removeGameView();
    }
}
