package com.beltario.moms.stwy.model;

import java.io.Serializable;

/**
 * <p>Description：运单对象</p>
 */

public class BeltaRioWaybillInfo implements Serializable {

    /**
     * "Status":
     * {"Value":"Status"},
     * "AppOrderID":
     * AppOrderID,
     */

    /**
     * 订单ID
     */
    public String AppOrderID;
    /**
     * 运单ID
     */
    public String CarryOrderID;
    /**
     * 运单号
     */
    public String CarryNo;
    /**
     * 物流公司ID
     */
    public String TransGroupID;
    /**
     * 物流公司编码
     */
    public String TransGroupCode;
    /**
     * 物流公司名称
     */
    public String TransGroupName;
    /**
     * 物流公司费用
     */
    public  float TransFee;
    /**
     * 运单重量
     */
    public  float Weight;
    /**
     * 取件人ID
     */
    public String GetTransMemberID;
    /**
     * 取件时间
     */
    public String CollectDate;
    /**
     * 发货人ID
     */
    public String DeliveryTransMemberID;
    /**
     * 签收人ID
     */
    public String SignMemberID;
    /**
     * 签收时间
     */
    public String SignDate;
    /**
     * 返寄标识
     */
    public boolean ReSignFlag;
    /**
     * 返寄人ID
     */
    public String ReSignMemberID;
    /**
     * 状态
     */
    public String Status;
    /**
     * 运单状态
     */
    public String CarryOrderStatus;
    /**
     * 运单类型（在线下单=》1）
     */
    public String CarryOrdeType;
    /**
     * 运单状态名称
     */
    public String CarryOrderStatusName;
    /**
     * 创建日期
     */
    public String CreateDate;
    /**
     * 创建人
     */
    public String CreateBy;
    /**
     * 更新日期
     */
    public String UpdateDate;
    /**
     * 更新人
     */
    public String UpdateBy;

}
