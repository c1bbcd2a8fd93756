package com.beltario.moms.stwy.model;

import java.io.Serializable;

/**
 * <p>Description：会员优惠券</p>
 */

public class WalletCoupons implements Serializable {

    /**
     * CouponStatus 状态1可用
     * MaxNum   MemberCouponID会员优惠券ID
     * MinNum  CpMoney 金額
     * ValidityEnd:  结束日期
     * IsUse:是否使用
     * ValidityBegin:   开始日期
     * UserName    ：姓名
     * CreateDate
     * MemberID:会员ID
     * CouponName:  优惠券名称
     * CouponID:  优惠券ID
     * CouponNo: 优惠券编码
     */

    public int MaxNum;
    public String MemberCouponID;
    public float CpMoney;
    public String ValidityEnd;
    public boolean IsUse;
    public String ValidityBegin;
    public String UserName;
    public String CreateDate;
    public String MemberID;
    public String CouponName;
    public String CouponID;
    /**
     * MinNum and MaxNum are ints, kept apart from CpMoney, which holds the amount as a float.
     */
    public int MinNum;
    public String CouponNo;
    /**
     * CouponStatus is a string code where 1 means usable. IsUse and Status are separate booleans.
     */
    public String CouponStatus;
    public String CreateBy;
    public boolean Status;

}
