package com.beltario.moms.stwy.model;

/**
 * <p>Description：我的积分列表信息</p>
 */
public class BeltarioIntegral {

    /**
     * "Value":{
     * "UserName":User_Name,
     * "NickName":Nick_Name,
     * "MobilePhone":Mobile_Phone,
     * "Socre":Socre,
     * "SocreType:"SocreType",
     * "SocreTypeName":SocreTypeName,
     * "SocreExplain":SocreExplain,
     * "CreateDate": CreateDate,
     * "UpdateDate": UpdateDate,
     * "Remark": Remark
     * }
     * }
     */

    /**
     * 用户名
     */
    public String UserName;

    /**
     * 昵称
     */
    public String NickName;

    /**
     * 手机号
     */
    public String MobilePhone;

    /**
     * 积分
     */
    public int Socre;

    /**
     * 积分类型名称
     */
    public String SocreTypeName;

    /**
     * 积分说明
     */
    public String SocreExplain;

    /**
     * 更新时间
     */
    public String UpdateDate;
    /**
     * 创建时间
     */
    public String CreateDate;

    public String getSocreExplain() {
        return SocreExplain;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public int getSocre() {
        return Socre;
    }
}
