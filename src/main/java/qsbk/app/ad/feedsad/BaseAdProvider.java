package qsbk.app.ad.feedsad;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * An AdProvider that keeps its loaded ads in a queue. Subclasses fill mAdItems in fetchAd; popAd
 * hands them out in order and counts each pop for the ratio.
 */
public abstract class BaseAdProvider<T extends AdItemData> implements AdProvider {
    protected List<T> mAdItems = new LinkedList<>();
    protected int ratio;
    /**
     * Starts at 1, as in the other providers, so before any pop getPopCountDividRatio gives
     * 1/ratio.
     */
    private int popAdCount = 1;

    @Override
    public void init(AppCompatActivity activity, IFeedsAdLoaded adLoaded) {
    }

    @Override
    public int getRatio() {
        return ratio;
    }

    @Override
    public int getAdCount() {
        return mAdItems.size();
    }

    /**
     * Fetches only while the queue is empty and the ratio lets this provider show ads.
     */
    @Override
    public void tryFetchAd() {
        if (mAdItems.isEmpty() && ratio > 0) {
            fetchAd();
        }
    }

    @Override
    public T popAd() {
        if (mAdItems.isEmpty()) {
            return null;
        }
        popAdCount++;
        return mAdItems.remove(0);
    }

    @Override
    public float getPopCountDividRatio() {
        if (ratio <= 0) {
            return Float.MAX_VALUE;
        }
        return popAdCount * 1.0f / ratio;
    }
}
