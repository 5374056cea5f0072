/*
 * Fixed set of results for showing a rewarded video, each pairing a numeric code with a message to
 * log or report.
 */
package qsbk.app.ad.reward;

import java.io.Serializable;

public class State implements Serializable{
    /**
     * 成功展示视频广告
     */
    public static int CODE_SUCCESS = 0;
    public static final State SUCCESS = new State(CODE_SUCCESS, "成功展示视频广告！");

    /**
     * 视频广告过期
     */
    public static int CODE_ERR_EXPIRE = -1;
    public static final State ERR_EXPIRE = new State(CODE_ERR_EXPIRE, "视频广告已过期，请再次请求广告后进行广告展示！");

    /**
     * 视频广告只可展示一次
     */
    public static int CODE_ERR_SHOWN = -2;
    public static final State ERR_SHOWN = new State(CODE_ERR_SHOWN, "此条广告已经展示过，请再次请求广告后进行广告展示！");

    /**
     * 视频广告未加载
     */
    public static int CODE_ERR_NOT_LOADED = -3;
    public static final State ERR_NOT_LOADED = new State(CODE_ERR_NOT_LOADED, "正在加载视频！");

    private final int code;
    private final String msg;

    /**
     * A private constructor limits instances to the four constants, so results can be compared
     * with ==, as showAD does.
     */
    private State(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getCode() {
        return this.code;
    }
}
