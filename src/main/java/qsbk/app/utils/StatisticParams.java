/*
 * Holds one refresh type for the whole process in a single eagerly created instance. Callers read
 * it with getRefreshType when building events and change it with setRefreshType. It starts as
 * AutoRefresh, whose event value is "auto".
 */
package qsbk.app.utils;

/** What statistics events carry about how the current list was refreshed. */
public class StatisticParams {

    public enum RefreshType {
        AutoRefresh("auto");

        private final String value;

        RefreshType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private static final StatisticParams INSTANCE = new StatisticParams();
    private RefreshType mRefreshType = RefreshType.AutoRefresh;

    public static StatisticParams getInstance() {
        return INSTANCE;
    }

    public RefreshType getRefreshType() {
        return mRefreshType;
    }

    public void setRefreshType(RefreshType refreshType) {
        mRefreshType = refreshType;
    }
}
