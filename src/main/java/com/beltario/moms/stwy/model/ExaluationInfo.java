package com.beltario.moms.stwy.model;

/**
 * <p>Description：发货后-评价列表信息（注：必须在确认收货之后才可以评价）</p>
 */

public class ExaluationInfo {

    /**
     * "AcMemberID":AcMemberID,
     * "AcMemberName":AcMemberName,
     * "Score":Score,
     * "EvaluateDate":EvaluateDate,
     * "Memo":Memo,
     * "EvaluateMemberID":EvaluateMemberID,
     * "EvaluateMemberName":EvaluateMemberName,
     * "Anonymity":Anonymity,
     * "AppOrderID":AppOrderID
     */
    /**
     * 被评价会员ID
     */
    public String AcMemberID;
    /**
     * 被评价会员名称
     */
    public String AcMemberName;
    /**
     * 评价分数
     */
    public float Score;
    /**
     * 评价日期
     */
    public String EvaluateDate;
    /**
     * 评价内容
     */
    public String Memo;
    /**
     * 评价人ID
     */
    public String EvaluateMemberID;
    /**
     * 评价人名称
     */
    public String EvaluateMemberName;
    /**
     * 是否匿名，true：匿名；false：不匿名
     */
    public boolean Anonymity;
    /**
     * 订单ID
     */
    public String AppOrderID;

}
