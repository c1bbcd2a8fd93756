/*
 * Models one entry of a member's wallet history; type, account type and status each come as a code
 * plus a display name.
 */
package com.beltario.moms.stwy.model;

/**
 * <p>Description：会员余额信息和余额记录(我的钱包)</p>
 */

public class WalletBalance {
    /**
     * MemberTransActionID  会员账户ID
     * TATypeName:充值，消费，提现，退款
     * TADescription：描述
     * TAStatusName：交易状态（0待审核，1已审核,2确认）
     * TADateTime：交易时间
     * TAMoney：交易金额
     * TAAccountTypeName：交易类型（货款，手续费，返寄费，返现等）
     */
    public String MemberTransActionID;
    public String AppOrderID;
    public String MemberID;
    public String UserName;
    /**
     * The only numeric field; the amount sits in a double, the rest are strings.
     */
    public double TAMoney;
    public String TANo;
    public String TADateTime;
    public String TADescription;
    public String TAType;
    public String TATypeName;
    public String TAAccountType;
    public String TAAccountTypeName;
    public String TAStatus;
    public String TAStatusName;
    public String CreateDate;
    public String CreateBy;

    /**
     * subTitle 流水交易状态显示
     */
    public boolean Status;

}
