/*
 * Holds one courier's price quote: fee, validity hours, company code and name, two city names and
 * the order weight in mOrderWeight.
 */
package com.beltario.moms.stwy.model;

import java.io.Serializable;

/**
 * <p>Description：查询快递资费数据包装类</p>
 */
public class ExpressQuote implements Serializable{

    /**
     * Kept because declaring the seven-argument constructor removes Java's implicit no-argument
     * one, which reflective binders need.
     */
    public ExpressQuote(){

    }

    /**
     * Each argument is copied to the field of the same name; only the weight is an int.
     */
    public ExpressQuote(int mOrderWeight,String ValidTime,
                        String Amout,String TransGroupCode,
                        String TransGroupName,String DciCityName,
                        String RciCityName){
        this.mOrderWeight = mOrderWeight;
        this.ValidTime = ValidTime;
        this.Amout = Amout;
        this.TransGroupCode = TransGroupCode;
        this.TransGroupName = TransGroupName;
        this.DciCityName = DciCityName;
        this.RciCityName = RciCityName;
    }

    public int mOrderWeight;
    /**
     "Amout":0.00,//"计算出来的费用",
     "ValidTime":48,//"有效期(小时)",
     "TransGroupCode":"FXLP",//"物流公司编码",
     "TransGroupName":"..." //"物流公司名称",
     */
    public String ValidTime;
    public String Amout;
    public String TransGroupCode;
    public String TransGroupName;
    public String DciCityName;
    public String RciCityName;
}
