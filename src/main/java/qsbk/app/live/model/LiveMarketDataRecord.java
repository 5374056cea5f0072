/*
 * One record with a cover string and a template string.
 */
package qsbk.app.live.model;


public class LiveMarketDataRecord {
    public String cover;
    public String template;
}
