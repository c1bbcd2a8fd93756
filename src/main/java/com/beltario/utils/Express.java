package com.beltario.utils;

import java.io.Serializable;

public class Express implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String ExpressCode;
	public String ExpressName;
	public String ExpressPhone;
	public String ExpressUrl;
	public int ExpressImage;
	

	/**
	 * Package-private, so instances are built only inside com.beltario.utils. ExpressImage holds a
	 * drawable resource id.
	 */
	Express(String ExpressCode , String ExpressName , String ExpressPhone, String ExpressUrl, int ExpressImage){
		this.ExpressCode = ExpressCode;
		this.ExpressName = ExpressName;
		this.ExpressPhone = ExpressPhone;
		this.ExpressImage = ExpressImage;
		this.ExpressUrl = ExpressUrl;
		
	}
	
}
