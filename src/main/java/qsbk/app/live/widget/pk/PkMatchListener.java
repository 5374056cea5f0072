/*
 * Callbacks that the PK dialogs use to hand choices back to the host: match requests and cancels,
 * list and waiting screens, and the timing settings from the list load. The list dialog passes
 * false to the random-match calls, while the miss and reject dialogs pass true.
 */
package qsbk.app.live.widget.pk;

import qsbk.app.live.model.PkAnchor;

public interface PkMatchListener {
    /**
     * 随机匹配请求
     */
    void onPKRandomMatchRequest(boolean isMissMatch);

    /**
     * 随机匹配取消
     */
    void onPkRandomMatchCancel(boolean isMissMatch);

    void showPkMatching();

    void showPkWaiting(long timeOut, PkAnchor anchor);

    void showPkListDialog(long timeOut);
    void onPkMatchAction(int seq, PkAnchor anchor);
    void onPKAccept(PkAnchor anchor);
    void onPKReject(PkAnchor anchor);
    void onPKTimeInit(int randMatchWait,int randMatchTimeout,boolean showRandomMatch);
    void onPkMatchRequestPost(PkAnchor anchor);
    void onPkMatchCancelPost(PkAnchor anchor);
}
