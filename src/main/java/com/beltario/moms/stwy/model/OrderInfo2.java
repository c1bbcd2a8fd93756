package com.beltario.moms.stwy.model;

import java.io.Serializable;

/**
 * <p>Description：快递公司返回的运单信息</p>
 */

public class OrderInfo2 implements Serializable {

    /**
     * 运单号
     */
    public String CarryCode;
    /**
     * 收件人   姓名
     */
    public String Consignee;
    /**
     * 收件人    手机
     */
    public String ConsigneeMobilePhone;
    /**
     * 收件人地址
     */
    public String ConsigneeAddress;
    /**
     * 收件人省份
     */
    public String Province;
    /**
     * 市
     */
    public String City;
    /**
     * 区
     */
    public String County;
    /**
     * 目的地
     */
    public String Dest;
    /**
     * 包件数量
     */
    public String LoadName;
    /**
     * 派件日期
     */
    public String SubmitDate;
    /**
     * 仓库ID
     */
    public String WareHouseID;
    /**
     * 仓库名称
     */
    public String WareHouseName;
    /**
     * 仓库订单ID
     */
    public String OrderID;
    /**
     * 物流公司客户编码
     */
    public String MemberNo;

    /**
     * 供应商ID
     */
    public String MemberID;
    /**
     * 供应商
     */
    public String MemberName;
    /**
     * 销售订单
     */
    public String SaleOrderCode;

}
