/*
 * Gathers the string keys the client uses for stored data in one interface; interface fields are
 * implicitly public, static and final, so the written modifiers change nothing.
 */
package qsbk.app;

/**
 * 客户端存储数据的key都集中在这里
 */
public interface SharedKey {
	//live
	static final String KEY_LIVE_INFO = "_live_infos_";
	static final String COMMON_KEY = "_id_";
	static final String KEY_LAST_CLICK_LIVE_TAB_TIME = "last_click_live_tab_time";// 直播tab click time
	static final String KEY_LAST_SHOW_LIVING_TIME = "last_show_living_time";// live New 的showTime
	static final String FILE_LIVE_INFO = "live_info";

	// splash ad
	static final String SHOW_SPLASH_AD_INTERVAL = "intervalT";
	/**
	 * Each key value must stay distinct from every other, because two constants sharing a string
	 * would read and write the same stored entry.
	 */
	static final String LAST_SHOW_SPLASH_AD_TIME = "ls_s_s_ad";
	static final String SHOW_SPLASH_INIT_AD_INTERVAL = "initInterval";
	static final String LAST_SHOW_SPLASH_INIT_AD_TIME = "ls_s_s_init_ad";
	static final String NOT_SHOW_SPLASH_AD = "ns_splash_ad";
	//精品推荐模块
	static final String KEY_GROUP_RECOMMEND = "group_rmd_m";
	static final String KEY_LIVE_RECOMMEND = "live_rmd_m";
	static final String KEY_CIRCLE_TOPIC_RECOMMEND = "circle_topic_rmd";
}
