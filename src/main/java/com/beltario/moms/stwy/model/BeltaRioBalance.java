/*
 * Holds a member's balance, coupon, score and order-count figures in public fields named like the
 * JSON keys in the class comment, so a name-matching JSON binder can fill them.
 */
package com.beltario.moms.stwy.model;

/**
 * <p>Description：会员信息（包含：会员基本信息、收益、积分以及我的聚合订单会员退货数量）</p>
 */
public class BeltaRioBalance {


    /**
     * "Coupon":Coupon,
     * "MemberID":MemberID,
     * "CouponAmount"：3，//优惠券数量
     * "UserName":UserName,
     * "MobilePhone":MobilePhone,
     * "Status":Status,
     * "CreateDate":,
     * "UpdateDate":,
     * "ParentMemberID":ParentMemberID,
     * "MemberTypeCode":MemberTypeCode,
     * "BuyerID":BuyerID,
     * "Total_Score":Total_Score,
     * "Remain_Score":,Remain_Score,
     * "Balance": Balance,//个人余额
     * "Total_BackOrders":Total_BackOrders,#"我的聚合订单会员退货数量",
     * "Total_AcceptOrders":Total_AcceptOrders,
     * "Total_TransOrders":Total_TransOrders
     */

    public double Balance;
    /**
     * Coupon and CouponAmount are separate ints; the sample keys list both, with only CouponAmount
     * described as the coupon count.
     */
    public int Coupon;
    public int Total_Score;
    public int Remain_Score;
    /**
     * Kept as a String, while the two order totals below are ints.
     */
    public String Total_BackOrders;
    public int Total_AcceptOrders;
    public int Total_TransOrders;


    public String MemberID;
    public int CouponAmount;
    public String UserName;
    public String MobilePhone;
    public String Status;
    public String CreateDate;
    public String UpdateDate;
    public String ParentMemberID;
    public String MemberTypeCode;
    public String BuyerID;

}
