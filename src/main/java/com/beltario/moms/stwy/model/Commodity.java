/*
 * Serializable holder for a scan result's Params object; every field, Amount included, is a String
 * even though the sample JSON shows Amount as a number.
 */
package com.beltario.moms.stwy.model;

import java.io.Serializable;

/**
 * 导航二维码被扫描后返回的数据包装类，以便获取商品名称
 */

public class Commodity implements Serializable {

    /**
     * "Params": {"MemberOrderID":"","CommodityID":"","CommodityName":"","Amount":100,"BarCode":"F9832783"}
     */
    public String MemberOrderID;
    public String CommodityID;
    public String CommodityName;
    public String Amount;
    public String BarCode;

}
