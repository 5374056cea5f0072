package qsbk.app.ad.feedsad;

/**
 * Common base of the ad items that the providers hand to the lists; the lists remove an item by it
 * when the user closes the ad.
 */
public abstract class BaseAdItemData implements AdItemData {
}
