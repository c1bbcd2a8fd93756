/*
 * Static helpers shared across the app: click throttling, lenient number parsing, JPEG encoding,
 * null-or-empty checks, a network check, the installed version name, courier detection from a
 * tracking number, the file path behind a media Uri and phone number matching. Also here are a
 * blocking HTTP GET, mapping payment codes to drawable and string resources, timestamp formatting
 * and rounding hours up to days. The only state is lastClickTime, which every caller of
 * isClickAllowed shares.
 */
package com.beltario.moms.stwy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.beltario.moms.stwy.R;
import com.beltario.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;

public class Utils {
	
	/**
	 * Shared by all callers, so an allowed click anywhere blocks every other click for the next
	 * 300 ms.
	 */
	private static long lastClickTime = 0;

	public static boolean isClickAllowed() {
	    long time = System.currentTimeMillis();
	    boolean isClick = false;
	    
	    long timeD = time - lastClickTime;
	    // Strictly more than 300 ms: with lastClickTime 1000, a click at 1300 is refused and
	    // leaves lastClickTime unchanged, while one at 1301 is allowed and becomes the new mark.
	    if (timeD > 300) {
	    	isClick = true;
	    	lastClickTime = time;
	    }
	    return isClick;
	    
	}

	/**
	 * Null, non-numeric or out-of-range text such as "3000000000" all give 0, indistinguishable
	 * from a real "0".
	 */
	public static int stringToInt(String str) {
		int value = 0;
		try {
			value = Integer.parseInt(str);
		} catch (NumberFormatException e) {
		}
		return value;
	}
	
	public static double stringToDouble(String str){
		double value = 0;
		try {
			value = Double.parseDouble(str);
		} catch (NumberFormatException e) {
		}
		return value;
	}

	/**
	 * The context must be an Activity, or the cast throws.
	 */
	public static boolean isActivityOn(Context context) {
		return !((Activity) context).isFinishing();
	}
	
	public static byte[] BitmapToBytes(Bitmap bm, int quality) { // 将bitmap转换成baos，也就是字节流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality runs from 0 to 100; the whole image is encoded in memory.
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return baos.toByteArray();
	}
	
	/**
	 * True means the string is null or empty; whitespace-only text counts as filled.
	 */
	public static boolean isInputCorrect(String Str){
		if (Str == null || Str.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	public static String getShowAddress(String address) {
		String value = "";
		// Yields "" when StringUtils.isInputCorrect accepts the address; otherwise every "@" is
		// removed.
		if (StringUtils.isInputCorrect(address)) {
			
		} else {
			value = address.replace("@", "");
		}
		return value;
	}
	
	//获取网络状况 
	public static boolean verifyNetwork(Context context) {
		boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);	    
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
        // No active network at all also gives false.
        if (info != null) {
        	flag = info.isConnected();			 
	    }
	    return flag;		
	}
	
	//获取当前版本名
	public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = pi.versionName;// 即 android:versionName 的值
        } catch (Exception e) {
        }
        return versionName.trim();
	}
	
	//比较编号,返回快递公司代码
	public static String retrievalExpressNumber(String danhao){
		String expressCode = "";
		if(isInputCorrect(danhao)){
		
		}else{
			//此处根据不同快递的单号长度和规则来填写
			if(danhao.matches("^(801|600|590|200)\\d{9}$")){
				System.out.println("圆通");
				//YTO
				expressCode = "YTO";
			}else if(danhao.matches("^(2202\\d{8})|((56|66|76|86|98)\\d{10})$")){
				System.out.println("申通");
				expressCode = "STO";
			}else if(danhao.matches("^(3|7)\\d{11}$")){
				System.out.println("中通");
				//ZTO
				expressCode = "ZTO";
			}else if(danhao.matches("^(3000|1900)\\d{9}$")){
				System.out.println("韵达");
				//YUNDA
				expressCode = "YUNDA";
			}else if(danhao.matches("^((666|998)\\d{9})|((55|56|58)\\d{10})$")){
				System.out.println("天天");
				expressCode = "TT";
			}else if(danhao.matches("^(58|90)\\d{10}$")){
				System.out.println("顺丰");
				//SFEXPRESS
				expressCode = "SFEXPRESS";
			}else if(danhao.matches("^3425\\d{6}$")){
				System.out.println("宅急送");
				//ZJS
				expressCode = "ZJS";
			}else if(danhao.matches("^(10|50)\\d{11}$")){
				//EMS
				expressCode = "EMS";
			}else{
				System.out.println("不能识别");
			}
		}
		return expressCode;	
	}
	
	/**
	 * Reads the DATA column of the first row; a null uri gives null without any query.
	 */
	public static String getPhotoPathByUri(Activity context,Uri uri) {
		String path = null;
		if (uri != null) {
			// Get the path of the selected photo
			String[] projection = { MediaStore.Images.Media.DATA };
			//查询该Uri对应的文件路径
			Cursor cursor = context.managedQuery(uri, projection, null, null, null);
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();//index从0开始

			path = cursor.getString(columnIndex);
		}
		return path;
	}
	

	public static boolean isPhoneNumber(String phone){
		//手机号码规则验证
		String stex = "^(13|15|17|18)[0-9]{9}$";
		// Accepts exactly 11 digits starting with 13, 15, 17 or 18; phone must not be null.
		return phone.matches(stex);
	}
	
	/**
	 * 发送GET请求并返回响应文本
	 * @param apiUrl
	 * @return
	 */
	public static String sendHttpRequst(String apiUrl){

		HttpURLConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			URL url = new URL(apiUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			is = conn.getInputStream();
			int len = -1;

			int length = conn.getContentLength();//get length of response

			// getContentLength returns -1 when the length is unknown; the value only sizes the
			// first buffer, since the loop below grows it as needed.
			if(length < 1) {		//如果服务器没有返回响应的数据长度
				length = 1024;		//1K
			}

			baos = new ByteArrayOutputStream(length);
			byte[] buf = new byte[1024];

			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			return baos.toString();
		}catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (baos != null)
					baos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	public static int getTradingPlatform(String accountType) {
		// Null, "03" and any unknown code all give the balance icon.
		if (accountType == null) {
			return R.drawable.icon_trading_platform_balance;
		}
		
		if (accountType.equals("01")) {
			return R.drawable.icon_trading_platform_ali;
		} else if (accountType.equals("02")) {
			return R.drawable.icon_trading_platform_wechat;
		} else if (accountType.equals("03")) {
			return R.drawable.icon_trading_platform_balance;
		} else {
			return R.drawable.icon_trading_platform_balance;
		}
	}
	
	public static String sendSmsTime(String time){
		SimpleDateFormat date = new SimpleDateFormat("MM月dd日 HH:mm");
		// The text must be epoch milliseconds in decimal; SimpleDateFormat.format accepts the Long
		// as a Number and uses the default time zone.
		return date.format(Long.valueOf(time));
	}
	
	/**
	 * 支付类型
	 * @param platformType
	 * @return
	 */
	public static int getPayPlatform(String platformType) {
		int str;
		// Unlike getTradingPlatform this has no null check, so platformType must not be null;
		// codes other than "01" and "02" give the wallet balance text.
		if (platformType.equals("01")) {
			str = R.string.order_pay_payment_alipay;
		} else if (platformType.equals("02")) {
			str = R.string.order_pay_payment_wechat;
		} else if (platformType.equals("03")) {
			str = R.string.beltario_wallet_balance;
		} else {
			str = R.string.beltario_wallet_balance;
		}
		return str;
	}

	/**
	 * 小时转换为 天
	 * ValidTime
	 */
	public static String hoursToDays(String ValidTime){
		int validTime = Integer.parseInt(ValidTime);
		int day = validTime / 24;
		int hours = validTime % 24;
		// Partial days round up: "25" gives day 1 and hours 1, so "2天"; "48" gives "2天"; "0" gives
		// "0天".
		if (hours > 0) {
			return (day + 1 )+"天";
		} else {
			return day + "天";
		}
	}
}
