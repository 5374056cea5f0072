/*
 * Adds no fields; it reuses the common message fields under its own type.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGuessHistoryDataContent extends LiveCommonMessageContent implements Serializable {
}
