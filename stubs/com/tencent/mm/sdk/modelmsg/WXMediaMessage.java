// Stand-in for the WeChat SDK's WXMediaMessage: a message to share.
package com.tencent.mm.sdk.modelmsg;

/**
 * 分享的消息
 */
public class WXMediaMessage {

	/** 消息内容，例如 WXTextObject */
	public IMediaObject mediaObject;
	public String description;

	/** 消息内容的类型标记 */
	public interface IMediaObject {
	}
}
