package com.beltario.moms.stwy.model;

import java.io.Serializable;

/**
 * <p>Description：ContactAddress 实体</p>
 */

public class ContactAddress implements Serializable {
    /**
     * "ContactID":ContactID,
     * "MemberID":MemberID,
     * "ContactName":ContactName,
     * "AddressType":AddressType,
     * "Alias":Alias,
     * "Phone":Phone,
     * "MobilePhone":MobilePhone,
     * "PostNo":PostNo,
     * "Province":Province,
     * "City":City,
     * "CityID":CityID,
     * "CityName":CityName,
     * "County":County,
     * "Address":Address,
     * "CityAllName":CityAllName,
     * "Latitude":Latitude,
     * "Longitude":Longitude,
     * "Status":Status,
     * "DefaultFlag":DefaultFlag,
     * "UpdateDate":UpdateDate,
     * "CreateDate":CreateDate,
     * "DefaultFlagName": DefaultFlagName
     */
    /**
     * 联系地址ID
     */
    public String ContactID;
    /**
     * 会员ID
     */
    public String MemberID;
    /**
     * 联系人名称
     */
    public String ContactName;
    /**
     * 地址类型（0发件人，1收货人）
     */
    public String AddressType;
    /**
     * 地址简称
     */
    public String Alias;
    /**
     * 电话号码
     */
    public String Phone;
    /**
     * 手机号码
     */
    public String MobilePhone;
    /**
     * 邮编号码
     */
    public String PostNo;
    /**
     * 省
     */
    public String Province;
    /**
     * 城市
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
     * 区县
     */
    public String County;
    /**
     * 详细地址
     */
    public String Address;
    /**
     * 完整城市名称
     */
    public String CityAllName;
    /**
     * 纬度
     */
    public String Latitude;
    /**
     * 经度
     */
    public String Longitude;
    /**
     * 默认
     */
    public String DefaultFlagName;
    /**
     * 状态（0失效；1生效；）
     */
    public String Status;
    /**
     * 默认（0否，1是）
     */
    public String DefaultFlag;
    /**
     * 更新日期
     */
    public String UpdateDate;
    /**
     * 创建日期
     */
    public String CreateDate;
    /**
     * 地址类型名称
     */
    public String addressTypeName;

}
