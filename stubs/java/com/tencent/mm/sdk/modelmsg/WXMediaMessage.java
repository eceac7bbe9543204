// Stand-in for the WeChat SDK's media message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;

    /**
     * The web page object is dropped here, while the WeChat SDK's constructor keeps it as the
     * message's mediaObject.
     */
    public WXMediaMessage(WXWebpageObject mediaObject) {
    }
}
