/*
 * Lottery notice content: a redirect type and a redirect URL.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGameLotteryNoticeMessageContent extends LiveCommonMessageContent implements Serializable {
    public int redirectType;
    public String redirectUrl;
}
