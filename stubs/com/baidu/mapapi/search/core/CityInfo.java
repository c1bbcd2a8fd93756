// Stand-in for the Baidu search SDK's CityInfo: a suggested city.
package com.baidu.mapapi.search.core;

/**
 * 建议城市
 */
public class CityInfo {

	public String city;
}
