package com.beltario.moms.stwy.model;

import java.io.Serializable;

/**
 * <p>Description：登录成功之后的返回实体</p>
 */
public class BeltaRioUser implements Serializable {

    /**
     * "MemberID":memberID,
     * "UserName":userName,
     * "NickName": nickName,
     * "PassWord":passWord,
     * "MobilePhone":mobilePhone,
     * "MemberTypeCode":memberTypeCode,
     * "MemberTypeName": memberTypeName,
     * "ParentMemberID":parentMemberID,
     * "Total_BackOrders":total_BackOrders,
     * "PushID":pushID,
     * "EqmentType":eqmentType,
     * "IMEI":imei,
     * "Remain_Score":Remain_Score,
     * "Total_Score":Total_Score,
     * "Total_TransOrders":Total_TransOrders,
     * "UpdateDate":updateDate,
     * "CreateDate": createDate,
     * "LoginLogID": loginLogID
     */

    /**
     * 会员ID
     */
    public String MemberID;

    /**
     * 用户名（QQ,邮箱）
     */
    public String UserName;

    /**
     * 用户昵称
     */
    public String NickName;

    /**
     * 用户密码
     */
    public String PassWord;

    /**
     * 手机号
     */
    public String MobilePhone;

    /**
     * 用户类型编码
     */
    public String MemberTypeCode;

    /**
     * 用户类型名称
     */
    public String MemberTypeName;

    /**
     * 上级用户ID
     */
    public String ParentMemberID;

    /**
     * 我的聚合订单会员退货数量
     */
    public String Total_BackOrders;

    /**
     * 极光推送PUSHID
     */
    public String PushID;

    /**
     * 设备类型
     */
    public String EqmentType;

    /**
     * 设备唯一标识
     */
    public String IMEI;

    /**
     * 剩余积分
     */
    public String Remain_Score;

    /**
     * 总积分
     */
    public String Total_Score;

    /**
     * 我的聚合订单会员发货次数
     */
    public String Total_TransOrders;
    /**
     * 更新日期
     */
    public String UpdateDate;

    /**
     * 创建日期
     */
    public String CreateDate;
    /**
     * 登录LOGID
     */
    public String LoginLogID;


}
