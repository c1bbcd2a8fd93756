/*
 * Builds random strings of letters and digits with Math.random.
 */
package com.beltario.utils;

public class RandomCodeUtil {
	
	/**
	 * 获取指定长度随机字符串
	 * @param sum
	 * @return 
	 */
	public static String getRandomChar(int sum){
		// Appends sum single characters; a sum of 0 or less gives "".
		String sRand = "" ;
		for (int i = 0; i < sum; i++) {
			 String rand = getRandomChar();
			 sRand = sRand.concat(rand);
		}
		return sRand ;
	}
	
	/**
	 * 获取随机字符
	 * @return String (0~9.a~z.A~Z)
	 */
	public static String getRandomChar(){
		String randChar ;
	    // Rounding gives 0 a quarter of the time, 1 half the time and 2 a quarter of the time, so
	    // lowercase letters come up twice as often as the other two kinds.
	    switch((int)Math.round(Math.random()*2)){
	            case 0:
	            	randChar = String.valueOf((char)(Math.round(Math.random()*25+65)));  //算出ASCII并转化为char类型
	                break;
	            case 1:
	            	randChar = String.valueOf((char)(Math.round(Math.random()*25+97)));
	                break;
	            default:
	            	randChar = String.valueOf(Math.round(Math.random()*9));
	                break;
	        }
	    return randChar ;
	}
	
}
