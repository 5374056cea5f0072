/*
 * Payload adding only a background image string to the common fields.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveNewerDiscountMessageContent extends LiveCommonMessageContent implements Serializable {
    public String backgroundImage;
}
