/*
 * Starts HTTP DNS with the domains UrlSwitcher currently holds as the whitelist, and reports each
 * resolve result to QbStatService tagged with the fetcher chosen. It reads the domains at call
 * time, so it should run after UrlSwitcher.initAllDomains and module registration.
 */
package qsbk.app.core.net.okhttp;

import android.content.Context;
import android.util.Pair;

import com.qiushibaike.httpdns.lib.DomainRecord;
import com.qiushibaike.httpdns.lib.FetchResultListener;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.LogUtils;

public final class OkHttpDnsInitiator {

    public static void init(Context context) {
        // 随机选择 httpdns 服务商
        boolean useAli = (System.currentTimeMillis() % 2) == 0;
        // An even or odd millisecond clock picks the fetcher for this launch. "which" is sent with
        // every stat so the results of the two can be told apart.
        String which = useAli ? "ali" : "qc";
        List<String> domainWhiteList = new ArrayList<>();
        domainWhiteList.add(UrlSwitcher.getApiDomain());
        domainWhiteList.add(UrlSwitcher.getLiveDomain());
        domainWhiteList.add(UrlSwitcher.getPayDomain());
        domainWhiteList.add(UrlSwitcher.getStaticDomain());
        for (Pair<String, String> pair : UrlSwitcher.getExtensionDomain().values()) {
            // Only each module's default domain is whitelisted, not its debug domain.
            domainWhiteList.add(pair.first);
        }
        OkHttpDns.init(context, new FetchResultListener() {
            @Override
            public void onSuccess(DomainRecord domainRecord) {
                QbStatService.onEvent("httpdns_success", domainRecord.domain, domainRecord.ip, which);
            }

            @Override
            public void onFailure(String s, Exception e) {
                QbStatService.onEvent("httpdns_failed", s, LogUtils.getFormattedStackTrace(e), which);
            }
        }, useAli,domainWhiteList);
    }
}
