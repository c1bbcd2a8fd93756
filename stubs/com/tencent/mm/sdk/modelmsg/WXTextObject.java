// Stand-in for the WeChat SDK's WXTextObject: text content of a shared message.
package com.tencent.mm.sdk.modelmsg;

/**
 * 文本消息内容
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
