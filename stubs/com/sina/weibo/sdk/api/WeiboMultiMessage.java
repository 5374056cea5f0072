// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (no registry serves the
// Weibo SDK): the message a share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
