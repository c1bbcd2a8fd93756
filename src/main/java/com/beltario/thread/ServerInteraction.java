/*
 * Runs one SOAP call per sendMessage on a new background thread and hands the result to a single
 * listener on the thread that created this object. CommunicationThread builds the request, sends
 * it through the shared SoapManager and turns the reply back into text, with ZipUtil used both
 * ways. sendHandlerMsg then wraps that text in a Message tagged with a success or failure code.
 * mHandler reads the code on its own thread and calls onSuccessful or onFailure, so every branch
 * of run that completes posts one message. The object must be built on a thread with a Looper,
 * because mHandler is created without one and binds to the constructing thread.
 */
package com.beltario.thread;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.beltario.http.SoapManager;
import com.beltario.utils.LogUtils;
import com.beltario.utils.ZipUtil;

import java.util.Map;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;

@SuppressLint("HandlerLeak")
public class ServerInteraction {

	/**
	 * These two codes are the only what values mHandler acts on, and fillValue is the Bundle key
	 * that carries the text in both directions.
	 */
	private final int successfulWhat = 0x0011;
	private final int failureWhat = 0x0012;
	private final String fillValue = "resultValue";
	/**
	 * Must be non-null by the time a message arrives, because handleMessage calls it without a
	 * check.
	 */
	private OnMessageReceived mMessageListener = null;
	/**
	 * Static but replaced by every constructor call, so all instances share the manager from the
	 * most recently constructed one.
	 */
	private static SoapManager mSoapManager = null;

	/**
	 * MessageListener接口的对象
	 * 
	 * @param listener
	 */
	public ServerInteraction(OnMessageReceived listener) {
		mMessageListener = listener;
		mSoapManager = new SoapManager();
	}

	/**
	 * 接口执行请求方法
	 */
	public synchronized void sendMessage(SoapObject soapObject, Map<String, String> maps, String space, String method, String url, String action) {
		// Each call starts its own thread and nothing queues them, so replies to overlapping calls
		// can reach the listener in any order; synchronized only covers creating and starting the
		// thread.
		CommunicationThread mCommunicationThread = new CommunicationThread(soapObject, maps, space, method, url, action);
		mCommunicationThread.start();
	}

	class CommunicationThread extends Thread {

		private SoapObject mSoapObject;
		private String mSpace;
		private String mMethod;
		private String mUrl;
		private String mAction;
		private Map<String, String> mMaps;

		public CommunicationThread(SoapObject soapObject, Map<String, String> maps, String space, String method, String url, String action) {
			mSoapObject = soapObject;
			mMaps = maps;
			mSpace = space;
			mMethod = method;
			mUrl = url;
			mAction = action;
		}

		@Override
		public void run() {
			super.run();

			// When both a map and a SoapObject are passed, the map wins: a fresh SoapObject is
			// built from it and the one passed in is dropped.
			if (mMaps != null || mSoapObject != null) {
				if (mMaps != null) {
					mSoapObject = new SoapObject(mSpace, mMethod);
					Set<Map.Entry<String, String>> nameValues = mMaps.entrySet();
					for (Map.Entry<String, String> nameValue : nameValues) {
						final String name = nameValue.getKey();
						final String value = nameValue.getValue();
						try {
							LogUtils.i("---- 发送 ----" + name + ":value:" + value);
							// Every value is compressed before it goes on the wire; if any value
							// fails, the request is never sent and only the failure message is
							// posted.
							mSoapObject.addProperty(name, ZipUtil.compress(value));
						} catch (Exception e) {
							e.printStackTrace();
							LogUtils.e("---- GZIP 压缩异常 ----" + e);
							sendHandlerMsg(failureWhat, "发送数据有误");
							return;
						}
					}
				}
				if (mSoapObject != null) {
					SoapObject soapObject = mSoapManager.SoapHttpCallByBodyIn(mSoapObject, mUrl, mAction);
					if (soapObject != null) {
						// Only property 0 of the reply is read, and it must hold the compressed
						// text that uncompress turns back into the result.
						String content = soapObject.getProperty(0).toString();
						try {
							content = ZipUtil.uncompress(content);
						} catch (Exception e) {
							e.printStackTrace();
							LogUtils.e("---- GZIP 解压异常 ----" + e);
							sendHandlerMsg(failureWhat, "数据解析失败!");
							return;
						}
						sendHandlerMsg(successfulWhat, content);
					} else {
						sendHandlerMsg(failureWhat, "数据获取失败!");
					}
				} else {
					LogUtils.e("---- mSoapObject == NULL ----");
					sendHandlerMsg(failureWhat, "数据获取失败!");
				}
			} else {
				sendHandlerMsg(failureWhat, "数据获取失败!");
			}
		}
	}

	/**
	 * Called on the worker thread; the message is only queued here, and the listener runs later on
	 * the thread that owns mHandler.
	 */
	private void sendHandlerMsg(int whatValue, String message) {
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString(fillValue, message);
		msg.setData(data);
		msg.what = whatValue;
		mHandler.sendMessage(msg);
	}

	/**
	 * 在主线程中把结果交给监听者
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// 接口消息获取方法
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String resultValue = msg.getData().getString(fillValue);
			// Any other what value is ignored, so no listener method is called for it.
			switch (msg.what) {
			case successfulWhat:
				mMessageListener.onSuccessful(resultValue);
				break;
			case failureWhat:
				mMessageListener.onFailure(resultValue);
				break;
			}
		}
	};

	/**
	 * 接口类中定义了处理数据的方法，实际的实现在接口实例化过程中实现
	 */
	public interface OnMessageReceived {
		public void onSuccessful(String message);

		public void onFailure(String message);
	}
}
