// Stand-in for the Baidu location SDK's BDLocationListener (only the method the callers implement).
package com.baidu.location;

/**
 * 定位结果回调
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
