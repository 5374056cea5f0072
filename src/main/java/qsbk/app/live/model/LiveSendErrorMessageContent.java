/*
 * Message content that adds an integer error code, also read through getErrorCode, to the common
 * message fields.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveSendErrorMessageContent extends LiveCommonMessageContent implements Serializable {
    public int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
