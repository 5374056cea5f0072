package qsbk.app.im;

/**
 * Told the chat server's address once UserChatManager has looked it up and started connecting.
 */
public interface IOnConnectHostResp {
    void onHostCallback(String host);
}
