package com.beltario.moms.stwy.model;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Description：订单历史信息</p>
 */
public class BeltaRioOrderInfo implements Serializable{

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
     * 订单号
     */
    public String AppOrderNo;
    /**
     * 联系人
     */
    public String UserName;
    /**
     * 手机号
     */
    public String MobilePhone;
    /**
     * 重量
     */
    public int Weight;
    /**
     * 订单金额
     */
    public double OrderAmount;
    /**
     * 支付途径类型(1.微信，2.支付宝，3.平台币支付)
     */
    public String PayType;
    /**
     * 支付类型名称(1.微信，2.支付宝，3.平台币支付)
     */
    public String PayTypeName;
    /**
     * 支付状态(0待支付，1已支付)
     */
    public String PayStatus;
    /**
     * 支付状态名称(0待支付，1已支付)
     */
    public String PayStatusName;
    /**
     * 订单状态(0初始生成，1已分配运单)
     */
    public String OrderStatus;
    /**
     * 订单状态名称(0初始生成，1已分配运单)
     */
    public String OrderStatusName;
    /**
     * 评价
     */
    public String Evaluate;
    /**
     * 评价状态名称
     */
    public String EvaluateStatusName;
    /**
     * 订单类型（1自接，2下单）
     */
    public String AppOrderType;
    /**
     * 订单状态名称(1自接，2下单)
     */
    public String AppOrderTypeName;
    /**
     * 物流公司ID
     */
    public String TransGroupID;
    /**
     * 物流公司编号
     */
    public String TransGroupCode;
    /**
     * 物流公司名称
     */
    public String TransGroupName;
    /**
     * 分配日期
     */
    public String DispatchDate;
    /**
     * 分配人
     */
    public String DispatchCourierID;
    /**
     * 分拨点
     */
    public String DispatchTransGroupID;
    /**
     * 寄件人姓名
     */
    public String S_Name;
    /**
     * 寄件人手机号
     */
    public String S_Mobile;
    /**
     * 寄件人电话
     */
    public String S_Phone;
    /**
     * 寄件人邮编
     */
    public String S_PostNo;
    /**
     * 寄件人省
     */
    public String S_Province;
    /**
     * 寄件人城市
     */
    public String S_City;
    /**
     * 寄件人区县
     */
    public String S_County;
    /**
     * 寄件人地址
     */
    public String S_Address;
    /**
     * 收件人姓名
     */
    public String C_Name;
    /**
     * 收件人手机
     */
    public String C_Mobile;
    /**
     * 收件人电话
     */
    public String C_Phone;
    /**
     * 收件人邮编
     */
    public String C_PostNo;
    /**
     * 收件人省
     */
    public String C_Province;
    /**
     * 收件人城市
     */
    public String C_City;
    /**
     * 收件人区县
     */
    public String C_County;
    /**
     * 收件人地址
     */
    public String C_Address;
    /**
     * 客户留言
     */
    public String CustomerMemo;
    /**
     * 服务备注
     */
    public String ServiceMemo;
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
    /**
     * 审核日期
     */
    public String AuditDate;
    /**
     * 付款方式(0到付，1寄付)
     */
    public String PaymentAmount;
    /**
     * 会员编码
     */
    public String MemberID;
    /**
     * 免费取件待返配有值
     */
    public String CarryNo;

    /**
     * 待支付标识
     */
    public boolean IsCanPay;

    /**
     * 运单响应数据
     */
    public List<BeltaRioWaybillInfo> mWaybiilList = null;

}
