package com.beltario.moms.stwy.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * <p>Description：OrderInfo3 实体</p>
 */
public class OrderInfo3 implements Serializable {

    /**
     * "ContactID":TComponentID,
     * "MemberID":(string)   用户id
     * "Province":Province,
     * "City":City,
     * "CityID":CityID,
     * "CityName":CityName,
     * "County":County,
     * "PostNo":PostNo,
     * "Mobile":Mobile,
     * "Address":Address,
     * "CityAllName":CityAllName,
     * "ContactName":ContactName,
     * "AddressType":AddressType,
     * "AddressTypeName":AddressTypeName,
     * "Alias":Alias,
     * "Status":Status,
     * "CreateDate":CreateDate,
     * "DefaultFlag":DefaultFlag,
     * "DefaultFlagName":DefaultFlagName,
     * "UpdateDate":UpdateDate
     */

    /**
     * 联系地址ID
     */
    public String ContactID;
    /**
     * 用户ID
     */
    public String MemberID;
    /**
     * 省
     */
    public String Province;
    /**
     * 市
     */
    public String City;
    /**
     * 城市ID
     */
    public String CityID;
    /**
     * 城市名称
     */
    public String CityName;
    /**
     * 县
     */
    public String County;
    /**
     * 邮编
     */
    public String PostNo;
    /**
     * 手机号码（也读文档中的 "Mobile" 键）
     */
    @JSONField(alternateNames = {"Mobile"})
    public String MobilePhone;
    /**
     * 详细地址
     */
    public String Address;
    /**
     * 联系人名称
     */
    public String ContactName;
    /**
     * 联系人类型（1我的地址，2收件地址）
     */

    public String AddressType;
    /**
     * 联系人类型名称
     */
    public String AddressTypeName;
    /**
     * 地址别名
     */
    public String Alias;
    /**
     * 状态
     */
    public String Status;
    /**
     * 是否默认地址（0否，1是）
     */
    public String DefaultFlag;
    /**
     * 默认地址
     */
    public String DefaultFlagName;
    /**
     * 完整城市名称
     */
    public String CityAllName;
    /**
     * 地址创建日期
     */

    public String CreateDate;
    /**
     * 地址更新日期
     */
    public String UpdateDate;
}
