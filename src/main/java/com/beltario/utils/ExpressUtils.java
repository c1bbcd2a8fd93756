/*
 * Looks up courier records (code, name, phone, site, icon) in a fixed table that CreatExpress
 * builds on first use and caches in mInfos. Every public method is static synchronized, so the
 * lazy build and the scans share one class lock. Lookups by code use exact equals, while lookups
 * by name use contains and return the first entry in table order that matches. Empty or unknown
 * input gives "" or 0. A separate four-courier list for parcel queries is built once and cached in
 * mInfosForQuery.
 */
package com.beltario.utils;

import android.text.TextUtils;

import com.beltario.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressUtils {

	/**
	 * getExpresses hands out this same list, so any change a caller makes to it shows up in every
	 * later lookup.
	 */
	private static List<Express> mInfos;
	private static List<Express> mInfosForQuery;
	
	
	public synchronized static Express getExpress(String ExpressCode){
		// Builds a new record on each call from three scans of the table; the URL is always "",
		// and an unknown code still keeps the code but gets "", "" and 0.
		return new Express(ExpressCode , getExpressName(ExpressCode) , getExpressPhone(ExpressCode) , "", getExpressImageForExpressCode(ExpressCode));
	}
	
	public synchronized static List<Express> getExpresses(){
		if(mInfos == null)
			mInfos = CreatExpress();
		return mInfos;
	}
	
	/**
	 * 
	 * 用于快递单号查询使用
	 */
	public synchronized static List<Express> getExpressesForQuery(){
		// Built once with four couriers whose codes also appear in the main table; later calls
		// return the same list.
		if(mInfosForQuery == null){
			mInfosForQuery = new ArrayList<>();
			mInfosForQuery.add(new Express("YTO", "圆通快递", "95554", "http://www.yto.net.cn", R.drawable.icon_express_yto));
			mInfosForQuery.add(new Express("STO", "申通快递", "95543", "http://www.ems.com.cn", R.drawable.icon_express_sto));
			mInfosForQuery.add(new Express("YUNDA", "韵达快递", "95546", "http://www.yundaex.com", R.drawable.icon_express_yunda));
			mInfosForQuery.add(new Express("ZTO", "中通快递", "400-827-0270", "http://www.zto.cn", R.drawable.icon_express_zto));

		}
		return mInfosForQuery;
	}
	
	public synchronized static String getExpressName(String ExpressCode){
		
		String ExpressName = "";
		
		if(!TextUtils.isEmpty(ExpressCode)){
			if(mInfos == null)
				mInfos = CreatExpress();
			for(Express expressInfo : mInfos){
				// The match is exact and case-sensitive, so "yto" finds nothing and the method
				// returns "".
				if(expressInfo.ExpressCode.equals(ExpressCode)){
					ExpressName = expressInfo.ExpressName;
					break;
				}
			}
		}
		return ExpressName;
	}
	
	public synchronized static String getExpressPhone(String ExpressCode){
	
		String ExpressPhone = "";
		
		if(!TextUtils.isEmpty(ExpressCode)){
			if(mInfos == null)
				mInfos = CreatExpress();
			for(Express expressInfo : mInfos){
				if(expressInfo.ExpressCode.equals(ExpressCode)){
					ExpressPhone = expressInfo.ExpressPhone;
					break;
				}
			}
		}
		return ExpressPhone;
	}

	public synchronized static String getExpressCode(String ExpressName){
		
		String ExpressCode = "";
		
		if(!TextUtils.isEmpty(ExpressName)){
			if(mInfos == null)
				mInfos = CreatExpress();
			for(Express expressInfo : mInfos){
				// Substring match: a name of "快递" is contained in the first entry "圆通快递", so the
				// method returns "YTO". Table order therefore decides which courier a partial name
				// resolves to.
				if(expressInfo.ExpressName.contains(ExpressName)){
					ExpressCode = expressInfo.ExpressCode;
					break;
				}
			}
		}
		
		return ExpressCode;
	}
	
	public synchronized static int getExpressImageForExpressCode(String ExpressCode){
		
		// 0 is the result when the code is empty or not in the table, so callers can test for it.
		int ExpressImage = 0;

		if(!TextUtils.isEmpty(ExpressCode)){
			if(mInfos == null)
				mInfos = CreatExpress();
			
			for(Express expressInfo : mInfos){
				if(expressInfo.ExpressCode.equals(ExpressCode)){
					ExpressImage = expressInfo.ExpressImage;
					break;
				}
			}
		}
		
		return ExpressImage;
	}
	
	public synchronized static int getExpressImageForExpressName(String ExpressName){
		
		int ExpressImage = 0;
		
		if(!TextUtils.isEmpty(ExpressName)){
			if(mInfos == null)
				mInfos = CreatExpress();
			
			for(Express expressInfo : mInfos){
				// Uses the same contains rule as getExpressCode, so a partial name returns the
				// icon of the first match in table order.
				if(expressInfo.ExpressName.contains(ExpressName)){
					ExpressImage = expressInfo.ExpressImage;
					break;
				}
			}
		}
		
		return ExpressImage;
	}
	
	/**
	 * Returns a new list on each call, and callers cache it in mInfos. The order of entries
	 * matters because name lookups stop at the first substring match.
	 */
	private static List<Express> CreatExpress(){
		List<Express> infos = new ArrayList<>();
		
		infos.add(new Express("YTO", "圆通快递", "95554", "http://www.yto.net.cn", R.drawable.icon_express_yto));
		infos.add(new Express("STO", "申通快递", "95543", "http://www.ems.com.cn", R.drawable.icon_express_sto));
		infos.add(new Express("SFEXPRESS", "顺丰快递", "95338", "http://www.sf-express.com", R.drawable.icon_express_sf));
		infos.add(new Express("YUNDA", "韵达快递", "95546", "http://www.yundaex.com", R.drawable.icon_express_yunda));
		infos.add(new Express("ZTO", "中通快递", "400-827-0270", "http://www.zto.cn", R.drawable.icon_express_zto));
		infos.add(new Express("EMS", "EMS", "11183", "http://www.ems.com.cn", R.drawable.icon_express_ems));
		infos.add(new Express("ZJS", "宅急送", "400-6789-000", "http://www.zjs.com.cn", R.drawable.icon_express_zjs));
		infos.add(new Express("ZJB", "宅急便", "4008-56-56-56", "http://www.t-cat.com.tw", R.drawable.icon_express_zjb));
		infos.add(new Express("SE", "速尔快递", "400-158-9888", "http://www.sure56.com", R.drawable.icon_express_se));
		infos.add(new Express("DHL", "全一快递", "400-663-1111", "http://www.dhl-apex.com", R.drawable.icon_express_dhl));
		infos.add(new Express("GT", "国通快递", "4001-11-1123", "http://www.gto365.com", R.drawable.icon_express_gt));
		infos.add(new Express("QF", "全峰快递", "400-100-0001", "http://www.qfkd.com.cn", R.drawable.icon_express_qf));
		infos.add(new Express("HT", "百世汇通", "400-956-5656", "http://www.htky365.com", R.drawable.icon_express_ht));
		infos.add(new Express("TT", "天天快递", "400-188-8888", "http://www.ttkdex.com", R.drawable.icon_express_tt));
		infos.add(new Express("COD", "赛澳递", "4000345888", "http://www.51cod.com", R.drawable.icon_express_cod));
		infos.add(new Express("ND", "能达", "400-6886-765", "http://www.nd56.com", R.drawable.icon_express_nd1));
		infos.add(new Express("YS", "优速快递", "400-1111-119", "http://www.uc56.com", R.drawable.icon_express_ys));
		infos.add(new Express("LB", "龙邦速运", "021-59218889", "http://www.lbex.net", R.drawable.icon_express_lb));
		infos.add(new Express("FKD", "飞康达", "010-84223376", "", R.drawable.icon_express_fkd1));
		infos.add(new Express("JD", "京东快递", "400-603-3600", "http://www.jd.com", R.drawable.icon_express_bjjd));
		infos.add(new Express("YZXB", "邮政", "11185", "http://www.chinapost.com.cn", R.drawable.icon_express_youzhen));
		infos.add(new Express("XBWL", "新邦物流", "4008-000-222", "http://www.xbwl.cn", R.drawable.icon_express_xinbang));
	
		return infos ;
	
	}
	
}
