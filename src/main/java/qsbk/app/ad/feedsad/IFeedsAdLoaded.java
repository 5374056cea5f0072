package qsbk.app.ad.feedsad;

/**
 * Told by an AdProvider when its ads have arrived, so the list can insert them.
 */
public interface IFeedsAdLoaded {
    void onFeedsAdLoaded();
}
