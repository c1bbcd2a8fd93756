package com.beltario.moms.stwy.model;

/**
 * <p>Description：钱包信息实体</p>
 */
public class WalletInfo {

    /**
     * 0:"Transacts"
     * 1:"Remain_Score"
     * 2:"Balance"
     * 3:"MemberID"
     * 4:"IsCanPay"
     * 5:"OrderAmount"
     */

    /**交易记录数*/
    public int Transacts;
    /**剩余积分*/
    public int Remain_Score;
    /**账户余额*/
    public double Balance;
    /**会员ID*/
    public String MemberID;
    /**余额充足？*/
    public boolean IsCanPay;
    /**当前订单金额*/
    public double OrderAmount;

}
