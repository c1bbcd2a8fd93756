/*
 * Builds request parameters for a set of remote service calls. Most static methods pack their
 * arguments into one or more org.json JSONObjects and serialize each one to text. They return a
 * HashMap from a service parameter name, such as strMemberDto or strPageLimit, to that JSON
 * string. A few methods instead return ksoap2 SoapObjects that name a SOAP method and carry its
 * properties. The class keeps no state and its methods do not call each other, so any order of
 * calls works; the outside reads are the tablet check in the login builder and the
 * TextUtils/StringUtils checks that decide which optional keys are written. Most map builders
 * return null when a put throws, so callers should test the result for null before sending it.
 */
package com.beltario.moms.stwy.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.BeltarioApplication;
import com.beltario.moms.stwy.model.ContactAddress;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CommonParameter {
    // 过滤普通短信
    public static final String mFilterPhone = "10690";
    public static final String MemberTypeCode_05 = "05"; // 05普通用户 20快递员用户

    //解析数据格式
    public static final String mArray_NewDataSet_0 = "NewDataSet_0";

    /**
     * 用户登录
     *
     * @return
     */
    public static Map<String, String> judgmentLoginId(String name, String pwdString, String memberTypeCode,
            String imeiString, String pushID, String eqmentType) {
        // {"MemberTypeCode":"05","MobilePhone":"",
        // "PassWord":"","UserName":""}
        JSONObject jsonSon1 = new JSONObject();
        // The login request is split into a member object and a device object. The same name value
        // is written under both UserName and MobilePhone. If any put fails, the method returns
        // null rather than a half-filled map.
        try {
            // With Android's org.json, putting a null value removes the key instead of writing
            // JSON null. A null name therefore leaves both UserName and MobilePhone out of the
            // text, and the same applies to every nullable String argument in this class.
            jsonSon1.put("UserName", name);
            jsonSon1.put("MobilePhone", name);
            jsonSon1.put("PassWord", pwdString);
            jsonSon1.put("MemberTypeCode", memberTypeCode);
        } catch (Exception e) {
            return null;
        }

        // The device object is reached only after the member object was built without error, so
        // the two parts of the map are always produced together or not at all.
        JSONObject jsonSon2 = new JSONObject();
        // PlatformType is not a parameter. It is read from the application singleton on every
        // call: "03" when isTabletDevice() is true, otherwise "01". The same arguments can
        // therefore produce different JSON on different devices.
        try {
            jsonSon2.put("IMEI", imeiString);
            jsonSon2.put("PushID", pushID);
            jsonSon2.put("EqmentType", eqmentType);
            // 01处理器,02快递小二,03平板
            jsonSon2.put("PlatformType", BeltarioApplication.getInstance().isTabletDevice() ? "03" : "01");
        } catch (Exception e) {
            return null;
        }
        // The map holds exactly two entries, strMemberDto and strMemberDevice. Each value is the
        // compact JSON text of its object, for example
        // {"UserName":"a","MobilePhone":"a","PassWord":"p","MemberTypeCode":"05"}.
        Map<String, String> param = new HashMap<String, String>();
        param.put("strMemberDto", jsonSon1.toString());
        param.put("strMemberDevice", jsonSon2.toString());
        return param;
    }

    /**
     * 以外间方式账户快速登陆
     *
     * @return
     */
    public static Map<String, String> loginBeltarioOpenId(String mPlatformType, String mExternalUserID) {
        /**
         * PlatformType QQ为01,微信:02,新浪:03 ExternalUserID 对应的用户id
         */
        // {“PlatformType”:”03”,”ExternalUserID”:””}
        JSONObject jsonSon = new JSONObject();
        // Both values are passed through unchanged. The platform code is not checked against the
        // list in the comment above, so any string the caller gives is sent.
        try {
            jsonSon.put("PlatformType", mPlatformType);
            jsonSon.put("ExternalUserID", mExternalUserID);
        } catch (Exception e) {
            return null;
        }

        // The external-account object goes under strExternalMemberDto. The registration builder
        // below uses the same key when it adds its optional external object.
        Map<String, String> param = new HashMap<String, String>();
        param.put("strExternalMemberDto", jsonSon.toString());
        return param;
    }

    /*
     * 验证登录Id
     */
    public static SoapObject judgmentLoginId(String namespace, String mLoginId, String mLogId) {
        // This overload shares its name with the login map builder above; the three-String
        // signature selects it. It returns a ksoap2 request for the SOAP method
        // Validate_Member_LoginLogID, and its property names memberID and loginLogID are
        // case-sensitive strings.
        SoapObject rpc = new SoapObject(namespace, "Validate_Member_LoginLogID");
        rpc.addProperty("memberID", mLoginId);
        rpc.addProperty("loginLogID", mLogId);
        return rpc;
    }

    /*
     * 校验手机号码验证码
     */
    public static Map<String, String> verifyUserPhone(String phone, String imei, String type) {
        // {"VerifyAccount":"南非","IMEI":"8","TiggerType":"05"}
        JSONObject jsonSon = new JSONObject();
        // The phone goes in as VerifyAccount. The key TiggerType is spelled exactly as the service
        // reads it, so it must not be changed to match the parameter name.
        try {
            jsonSon.put("VerifyAccount", phone);
            jsonSon.put("IMEI", imei);
            jsonSon.put("TiggerType", type); // 01注册，02登陆，03修改密码 04解除手机绑定
        } catch (Exception e) {
            return null;
        }

        // The map has the single entry strVerifyDto. The registration and password-reset builders
        // also send a verify object under this same key.
        Map<String, String> param = new HashMap<String, String>();
        param.put("strVerifyDto", jsonSon.toString());
        return param;
    }

    /*
     * 注册快小二账户
     */
    public static Map<String, String> registerBeltarioAccount(String userName, String phone, String psw, String type,
            String imei, String verifyAccount, String verifyContent, String pushID, String openId,
            String platformType, String equmentType) {
        // Registration builds up to four objects inside one try block. A failing put discards all
        // of them, logs the exception and returns null, so the caller never gets a partial
        // registration map.
        JSONObject jsonSon1 = new JSONObject();
        JSONObject jsonSon2 = new JSONObject();
        JSONObject jsonSon3 = new JSONObject();
        JSONObject jsonSon4 = null;
        try {
            jsonSon1.put("UserName", userName);
            jsonSon1.put("MobilePhone", phone);
            jsonSon1.put("PassWord", psw);
            jsonSon1.put("MemberTypeCode", type);

            // The phone number is reused as VerifyAccount, the same value written as MobilePhone
            // in the member object. Only the phone feeds this key.
            jsonSon2.put("IMEI", imei);
            jsonSon2.put("VerifyAccount", phone);
            jsonSon2.put("VerifyContent", verifyContent);

            jsonSon3.put("PushID", pushID);
            jsonSon3.put("EqmentType", equmentType);

            // 以用户id方式登陆
            if (!StringUtils.isInputCorrect(openId)) {
                // The external-account object is created only when
                // StringUtils.isInputCorrect(openId) returns false. Otherwise jsonSon4 stays null,
                // strExternalMemberDto is left out, and the map has three entries instead of four.
                jsonSon4 = new JSONObject();
                jsonSon4.put("ExternalUserID", openId);
                jsonSon4.put("PlatformType", platformType);
            }
        } catch (Exception e) {
            LogUtils.e("-- registerBeltarioAccount 拼接异常:" + e);
            return null;
        }

        // Entries are added in a fixed set: strMemberDto, strVerifyDto and strDeviceDto are always
        // present. The fourth entry depends on the null check that follows.
        Map<String, String> param = new HashMap<String, String>();
        param.put("strMemberDto", jsonSon1.toString());
        param.put("strVerifyDto", jsonSon2.toString());
        param.put("strDeviceDto", jsonSon3.toString());
        if (jsonSon4 != null) {
            param.put("strExternalMemberDto", jsonSon4.toString());
        }
        return param;
    }

    /**
     * 获取用户订单号
     *
     * @param memberID
     * @return
     */
    public static Map<String, String> getUserOrderNumber(String memberID) {
        // { "MemberID": "10000000155"}
        JSONObject jsonSon = new JSONObject();
        // The member id goes into the request as the lone key MemberID, and the resulting object
        // is sent under strMemberBuyer rather than strMemberDto.
        try {
            jsonSon.put("MemberID", memberID);
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMemberBuyer", jsonSon.toString());
        return param;
    }

    /**
     * 查询物流详情
     *
     * @param namespace     域
     * @param waybillNumber 运单号
     * @param express       物流公司
     * @param isInsert
     * @return
     */
    public static SoapObject queryLogisticsDetails(String namespace, String waybillNumber, String express,
            boolean isInsert) {
        // This builds the SOAP call Find_CarryOrderTrack. isInsert is added as a boolean property
        // rather than as a string, and ksoap2 serializes it by its Java type.
        SoapObject rpc = new SoapObject(namespace, "Find_CarryOrderTrack");
        rpc.addProperty("expressNo", waybillNumber);
        rpc.addProperty("transGroupCode", express);
        rpc.addProperty("isInsert", isInsert);
        return rpc;
    }

    /**
     * 获取用户地址列表
     *
     * @param memberID
     * @param type
     * @param page
     * @param pageNumber
     * @return
     */
    public static Map<String, String> getUserAddressList(String memberID, String type, String page, int pageNumber) {
        // {“MemberID”:”10000000162”,”AddressType”:”02”}
        // {"PageSize":"3","PageNumber":"2"}
        JSONObject jsonSon1 = new JSONObject();
        // Two objects are built: the filter (member and address type) and the paging object. Both
        // are filled in one try, so a failure in either returns null.
        JSONObject jsonSon2 = new JSONObject();
        try {
            jsonSon1.put("MemberID", memberID);
            jsonSon1.put("AddressType", type);

            // PageSize arrives as a string while pageNumber is an int turned into text with
            // String.valueOf. Both therefore go out as JSON strings; page "3" with pageNumber 2
            // gives {"PageSize":"3","PageNumber":"2"}.
            jsonSon2.put("PageSize", page);
            jsonSon2.put("PageNumber", String.valueOf(pageNumber));
        } catch (Exception e) {
            LogUtils.e("--- 拼接 JSONObject 异常---");
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMemberContact", jsonSon1.toString());
        param.put("strPageLimit", jsonSon2.toString());
        return param;
    }

    /**
     * 更新地址格式化
     *
     * @param info
     * @return
     */
    public static Map<String, String> updateAddressFormat(ContactAddress info) {
        // Unlike the other builders, this one serializes a whole bean with fastjson, so the keys
        // come from the ContactAddress properties rather than from literals here. There is no try
        // block, so any serialization exception reaches the caller instead of producing null.
        String jsonSon = JSON.toJSONString(info);

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMemberContact", jsonSon);
        return param;
    }

    /**
     * 删除用户地址
     *
     * @param delId
     * @return
     */
    public static Map<String, String> editUserAddress(String delId, String status) {
        // { "ContactID": "8",”status”:”02” }
        JSONObject jsonSon = new JSONObject();
        try {
            // ContactID is always written. The same strMemberContact key is used by the address
            // list and address update builders, each with a different object shape.
            jsonSon.put("ContactID", delId);
            // Status is optional but checked only for null. An empty string is still written as
            // "Status":"", unlike the TextUtils.isEmpty checks used elsewhere in this class.
            if (status != null) {
                jsonSon.put("Status", status);
            }
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMemberContact", jsonSon.toString());
        return param;
    }

    /**
     * 获得用户订单列表
     *
     * @param memberID
     * @param orderType
     * @param orderState
     * @return
     */
    // 获取用户订单列表
    public static Map<String, String> getUserOrderList(String memberID, String orderType, String orderState,
            String pageSize, int pageNumber, String mOrderCheckItem) {
        // {“MemberID”:”10000000085”,”AppOrderType”:”01”,”OrderStatus”:”03”}
        JSONObject jsonSon = new JSONObject();
        // Three objects are built: order filter, paging and order-type filter. All three end up in
        // the map even when some keys were skipped.
        JSONObject mPageLimit = new JSONObject();
        JSONObject mOrderTypeItem = new JSONObject();
        try {
            jsonSon.put("MemberID", memberID);
            jsonSon.put("AppOrderType", orderType);

            // OrderStatus is written only when StringUtils.isInputCorrect(orderState) returns
            // false. Otherwise the filter carries just MemberID and AppOrderType.
            if (!StringUtils.isInputCorrect(orderState)) {
                jsonSon.put("OrderStatus", orderState);
            }

            mPageLimit.put("PageSize", pageSize);
            mPageLimit.put("PageNumber", String.valueOf(pageNumber));

            // TextUtils.isEmpty is true for null and for "". In those cases mOrderTypeItem stays
            // empty, but it is still put under strOrderType below, so the service receives "{}"
            // rather than a missing parameter.
            if (!TextUtils.isEmpty(mOrderCheckItem)) {
                // {"OrderType":"\"1\""}
                mOrderTypeItem.put("OrderType", mOrderCheckItem);
            }
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMO_AppOrder", jsonSon.toString());
        param.put("strPageLimit", mPageLimit.toString());
        // strOrderType is always present, so the map always has three entries whatever the
        // optional inputs were.
        param.put("strOrderType", mOrderTypeItem.toString());
        return param;
    }

    // 订单取消拼接
    public static Map<String, String> cancelOrderFormat(String MemberID, String AppOrderID) {
        // {"MemberID":"10000000162","AppOrderID":"20150315201200001"}
        JSONObject jsonSon = new JSONObject();
        // Cancelling needs only the member id and the order id. They are sent under
        // strMO_AppOrder, the same parameter name the order submit and payment builders use.
        try {
            jsonSon.put("MemberID", MemberID);
            jsonSon.put("AppOrderID", AppOrderID);
        } catch (Exception e) {
            LogUtils.e("-- cancelOrderFormat 拼接异常 --");
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMO_AppOrder", jsonSon.toString());
        return param;
    }

    /**
     * 意见反馈
     *
     * @param merberId    会员ID
     * @param devolpeType 平台类型编码 01：处理器 02：快递小二
     * @param title       意见反馈主题
     * @param content     意见反馈内容
     * @param contract    反馈人联系方式
     * @return
     */
    public static Map<String, String> submitFeedInfo(String merberId, String devolpeType, String title, String content,
            String contract) {
        /**
         * {"MemberID":"11111","PlatformType":"22", "FeedbackTitle":"33",
         * "FeedbackContent":"44","FeedbackContact":"55"}
         */

        JSONObject jsonSon = new JSONObject();
        // All five feedback fields are written as given, with no defaults. A null title or content
        // simply drops that key from the JSON.
        try {
            jsonSon.put("MemberID", merberId);
            jsonSon.put("PlatformType", devolpeType);
            jsonSon.put("FeedbackTitle", title);
            jsonSon.put("FeedbackContent", content);
            jsonSon.put("FeedbackContact", contract);
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strFeedbackDto", jsonSon.toString());
        return param;
    }

    /**
     * 获取用户信息
     *
     * @param memeberId
     * @return
     */
    public static Map<String, String> getBeltaRioUserInfo(String memeberId) {
        // MemberID
        JSONObject jsonSon = new JSONObject();
        // User info is requested with a strMemberDto object holding only MemberID. The key is the
        // same one login uses for a much fuller object.
        try {
            jsonSon.put("MemberID", memeberId);
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMemberDto", jsonSon.toString());
        return param;
    }

    /**
     * 更改用户昵称
     *
     * @param memeberId
     * @param nickName
     * @return
     */
    public static Map<String, String> modifyUserNickName(String memeberId, String nickName) {
        // "MemberID","NickName":""
        JSONObject jsonSon = new JSONObject();
        // Nickname changes reuse strMemberDto with just MemberID and NickName, so the service must
        // tell requests apart by endpoint, not by parameter name.
        try {
            jsonSon.put("MemberID", memeberId);
            jsonSon.put("NickName", nickName);
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMemberDto", jsonSon.toString());
        return param;
    }

    /*
     * 通过老密码修改新密码
     */
    public static SoapObject modifyOldPassword(String space, String memeberId, String oldPass, String newPass) {
        // This is a SOAP call, Update_Member_PasswordByOldPwd. The old and new passwords are sent
        // as separate properties in the order added: memberID, oldPwd, then newPwd.
        SoapObject rpc = new SoapObject(space, "Update_Member_PasswordByOldPwd");
        rpc.addProperty("memberID", memeberId);
        rpc.addProperty("oldPwd", oldPass);
        rpc.addProperty("newPwd", newPass);
        return rpc;
    }

    /**
     * 获取订单数据源soao对象
     *
     * @param namespace
     * @param carryCode
     * @return
     */
    public static SoapObject getOrderData(String namespace, String carryCode) {
        // This wraps a single carryCode property in a GetMemberOrder SOAP request. No other
        // property is added.
        SoapObject rpc = new SoapObject(namespace, "GetMemberOrder");
        rpc.addProperty("carryCode", carryCode);
        return rpc;
    }

    /**
     * 提交支付结果
     *
     * @param mAppOrderID    订单编号
     * @param mMemberID      用户id
     * @param mWeight        重量
     * @param mOrderAmount   订单总金额
     * @param mPayType       支付类型
     * @param mTAAccountType TA账户类型，长度2 01：微信支付，02：支付宝，03：筷小二钱包，04：筷小二卡 NULL：无需判断
     *                       单方支付微信/支付宝 ,如果需要组合支付的情况下需要随机-例如金额为0或者积分传0等
     * @param mPaymentAmount 实际支付总金额
     * @param mScore         积分
     * @param mMemberCouponID
     * @param mPaypwd
     * @param mVerifyState   积分支付验证状态，长度2
     *                       01：验证支付密码，目前只有这个类型 NULL：无需判断
     * @param mTANo          第三方支付交易流水号，NULL 无
     * @return
     */
    public static Map<String, String> submitPayOrderData(String mAppOrderID, String mMemberID, int mWeight,
            double mOrderAmount, String mPayType, String mTAAccountType, double mPaymentAmount, int mScore,
            String mMemberCouponID, String mPaypwd, String mVerifyState, String mTANo) {
        /**
         * { 商户订单编号，不能为空 "AppOrderID": "20150312181900156", 会员id，不能为空 "MemberID":
         * "10000000016"， 重量，double “Weight”:1， 订单总金额（直接传数值不需要单位）
         * “OrderAmount”:1900.56 支付类型，长度2 01：微信支付，02：支付宝，03：筷小二钱包 NULL 无需判断
         * "PayType":"01" TA账户类型，长度2 01：微信支付，02：支付宝，03：筷小二钱包，04：筷小二卡 NULL：无需判断 单方
         * “TAAccountType” :"02" 实际支付金额直接(传数值不需要单位) “PaymentAmount”:1400.56
         * 使用的积分 “Score”:0, 优惠券ID，NULL 无需处理 "MemberCouponID":"",
         * 支付密码 "Paypwd":"01", "VerifyState":"01" }
         */

        JSONObject jsonSon = new JSONObject();
        // Numbers use the typed put overloads. mWeight and mScore become JSON integers, and the
        // amounts become JSON numbers, so an mOrderAmount of 1900.56 appears as 1900.56, not
        // "1900.56". Android's org.json rejects NaN or infinite doubles with JSONException.
        try {
            jsonSon.put("AppOrderID", mAppOrderID);
            jsonSon.put("MemberID", mMemberID);
            jsonSon.put("Weight", mWeight);
            jsonSon.put("OrderAmount", mOrderAmount);
            jsonSon.put("PayType", mPayType);
            jsonSon.put("TAAccountType", mTAAccountType);
            jsonSon.put("PaymentAmount", mPaymentAmount);
            jsonSon.put("Score", mScore);
            jsonSon.put("MemberCouponID", mMemberCouponID);
            jsonSon.put("Paypwd", mPaypwd);
            jsonSon.put("VerifyState", mVerifyState);
            jsonSon.put("TANo", mTANo);
        } catch (JSONException e) {
            // This is the only builder here whose catch does not return null. The stack trace is
            // printed and the map is still built from the keys put before the throw. For example,
            // a NaN mPaymentAmount keeps AppOrderID through TAAccountType but drops PaymentAmount
            // and every later key.
            e.printStackTrace();
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMO_AppOrder", jsonSon.toString());
        return param;
    }

    /**
     * 订单提交接口 拼接
     *
     * @param sName             寄件人
     * @param sPhone            寄件人电话
     * @param sArea             寄件人地区 格式："重庆-重庆-南岸"
     * @param sAddress          寄件人地址
     * @param sNote             备注
     * @param sAddressId        地址id
     * @param rName             收件人名字
     * @param rPhone            收件人电话
     * @param rArea             收件人地区 格式："广东-东莞"
     * @param rAddress          收件人地址
     * @param rAddressId        收件人地址id
     * @param PaymentType       支付方式
     * @param orderWeight       重量
     * @param expressCode       物流公司快递编码
     * @param expressPrice      下单價格
     * @param orderType         订单类型 01:周末下单,02:平常下单
     * @param memberId          用户id
     * @param orderCode         他人订单号
     * @param carryCode         运单号
     * @param wareHouseID       派件仓库ID
     * @param beltaRioOrderID     上游系统订单号
     * @param sRecipient_LatLng 寄件人经纬度地址信息 "Lat":"22","Lng":"33"
     * @return
     */
    public static Map<String, String> submitOrderData1(String sName, String sPhone, String sArea, String sAddress,
            String sNote, String sAddressId, String rName, String rPhone, String rArea, String rAddress,
            String rAddressId, String PaymentType, String orderWeight, String expressCode, String expressPrice,
            String orderType, String memberId, String orderCode, String carryCode, String wareHouseID,
            String beltaRioOrderID, String sRecipient_LatLng) {
        /*
		 * { "S_Name": "张三", "S_Mobile": "", "S_Phone": "",
		 * "S_Province": "广东", "S_City": "深圳", "S_County": "南山区", "S_Address":
		 * "北环路1号", "S_PostNo": "514133", "S_AddressID": "8", "C_Name": "张三",
		 * "C_Mobile": "", "C_Phone": "", "C_Province": "广东",
		 * "C_City": "深圳", "C_County": "南山区", "C_Address": "北环路1号", "C_PostNo":
		 * "514133", "C_AddressID": "8", "AppOrderType": "01",
		 * "TransGroupCode": "YZ", "Weight": 1, "OrderAmount": 13.5,
		 * "PayType": "02", "CustomerMemo":
		 * "我是备注，我是备注，我是备注，我是备注，我是备注，我是备注，我是备注，我是备注，我是备注，我是备注，我是备注，我是备注，我是备注，我是备注，我是备注，我是备注。"
		 * , "SaleMemberShipAppID": "10000000012", "SaleOrderCode": "",
		 * "SaleCarryCode": "","KXEUserID": "", "SaleSubOrderCode": "",
		 * "SendWareHouseID": "" }
		 */

        String sProvince = "*", sCity = "*", sCounty = "*";
        // sArea is split before the try block, so a null sArea throws NullPointerException out of
        // the method instead of returning null. split drops trailing empty parts. "重庆-重庆-南岸" fills
        // all three fields; "广东-东莞" fills province and city and leaves county "*"; four or more
        // parts match no case, so all three stay "*".
        String[] strAre1 = sArea.split("-");
        switch (strAre1.length) {
            case 1:
                sProvince = strAre1[0];
                break;
            case 2:
                sProvince = strAre1[0];
                sCity = strAre1[1];
                break;
            case 3:
                sProvince = strAre1[0];
                sCity = strAre1[1];
                sCounty = strAre1[2];
                break;
        }

        String cProvince = "*", cCity = "*", cCounty = "*";
        // The receiver area follows the same rules. The two switches are independent, so one side
        // can be fully split while the other falls back to "*". An empty rArea splits to one empty
        // part, which makes C_Province "".
        String[] cArea2 = rArea.split("-");
        switch (cArea2.length) {
            case 1:
                cProvince = cArea2[0];
                break;
            case 2:
                cProvince = cArea2[0];
                cCity = cArea2[1];
                break;
            case 3:
                cProvince = cArea2[0];
                cCity = cArea2[1];
                cCounty = cArea2[2];
                break;
        }

        JSONObject jsonSon = new JSONObject();
        try {
            // The single sender phone fills both S_Mobile and S_Phone, and S_PostNo is always the
            // placeholder "*" whatever the address.
            jsonSon.put("S_Name", sName);
            jsonSon.put("S_Mobile", sPhone);
            jsonSon.put("S_Phone", sPhone);
            jsonSon.put("S_Province", sProvince);
            jsonSon.put("S_City", sCity);
            jsonSon.put("S_County", sCounty);
            jsonSon.put("S_Address", sAddress);
            jsonSon.put("S_PostNo", "*");
            jsonSon.put("S_AddressID", sAddressId);
            // The coordinate argument is written as a plain string value. Any JSON text inside it
            // is escaped as a string rather than nested as an object.
            jsonSon.put("S_Location", sRecipient_LatLng);

            // Receiver fields mirror the sender block: one phone for both C_Mobile and C_Phone,
            // and "*" as the postcode.
            jsonSon.put("C_Name", rName);
            jsonSon.put("C_Mobile", rPhone);
            jsonSon.put("C_Phone", rPhone);
            jsonSon.put("C_Province", cProvince);
            jsonSon.put("C_City", cCity);
            jsonSon.put("C_County", cCounty);
            jsonSon.put("C_Address", rAddress);
            jsonSon.put("C_PostNo", "*");
            jsonSon.put("C_AddressID", rAddressId);

            jsonSon.put("MemberID", memberId);
            jsonSon.put("AppOrderType", orderType);
            jsonSon.put("TransGroupCode", expressCode);

            // Weight and price are parsed inside the try. A non-numeric string throws
            // NumberFormatException and a null one throws NullPointerException, and either makes
            // the method return null; "1.5" becomes the JSON number 1.5.
            jsonSon.put("Weight", Double.parseDouble(orderWeight));
            jsonSon.put("OrderAmount", Double.parseDouble(expressPrice));

            jsonSon.put("PayType", PaymentType);
            // A memo that is null or empty is replaced by a fixed default text, so CustomerMemo is
            // present in every order.
            if (!TextUtils.isEmpty(sNote)) {
                jsonSon.put("CustomerMemo", sNote);
            } else {
                jsonSon.put("CustomerMemo", "快小二爱护点");
            }

            // The four sale and warehouse identifiers are each optional. Each one is written only
            // when StringUtils.isInputCorrect returns false for it, and skipped keys are simply
            // absent.
            if (!StringUtils.isInputCorrect(orderCode)) {
                jsonSon.put("SaleOrderCode", orderCode);
            }

            if (!StringUtils.isInputCorrect(carryCode)) {
                jsonSon.put("SaleCarryCode", carryCode);
            }

            if (!StringUtils.isInputCorrect(wareHouseID)) {
                jsonSon.put("SendWareHouseID", wareHouseID);
            }

            if (!StringUtils.isInputCorrect(beltaRioOrderID)) {
                jsonSon.put("BeltaRioOrderID", beltaRioOrderID);
            }
        } catch (Exception e) {
            return null;
        }

        // The whole order travels as one object under strMO_AppOrder. The other submit builder
        // below splits the same data over two parameters.
        Map<String, String> param = new HashMap<String, String>();
        param.put("strMO_AppOrder", jsonSon.toString());
        return param;
    }

    /**
     * 订单提交接口
     *
     * @return
     */
    public static Map<String, String> submitOrderData(String orderType, String memberId, String note,
            String senderName, String senderPhone, String senderAddress, String senderAddressAll, String senderNote,
            String recipientName, String recipientPhone, String recipientAddress, String recipientAddressAll,
            String mOrderCode, String mCarryCode) {
        JSONObject jsonSon1 = new JSONObject();
        // The order header is built first. If it fails, null is returned before either address
        // string is split.
        try {
            jsonSon1.put("AppOrderType", orderType);
            jsonSon1.put("MemberID", memberId);
            // TextUtils.isEmpty covers null and "", so both get this builder's own default memo,
            // which differs from the other submit builder's default text.
            if (!TextUtils.isEmpty(note)) {
                jsonSon1.put("CustomerMemo", note);
            } else {
                jsonSon1.put("CustomerMemo", "该用户很懒，并没有备注！");
            }

            if (!StringUtils.isInputCorrect(mOrderCode)) {
                jsonSon1.put("SaleOrderCode", mOrderCode);
            }

            if (!StringUtils.isInputCorrect(mCarryCode)) {
                jsonSon1.put("SaleCarryCode", mCarryCode);
            }
        } catch (Exception e) {
            return null;
        }

        String sProvince = "*", sCity = "*", sCounty = "*";
        // senderAddress carries the '-'-separated area and is split here, outside any try, so a
        // null value throws. senderAddressAll is what goes into S_Address.
        String[] strAre1 = senderAddress.split("-");
        switch (strAre1.length) {
            case 1:
                sProvince = strAre1[0];
                break;
            case 2:
                sProvince = strAre1[0];
                sCity = strAre1[1];
                break;
            case 3:
                sProvince = strAre1[0];
                sCity = strAre1[1];
                sCounty = strAre1[2];
                break;
        }

        String cProvince = "*", cCity = "*", cCounty = "*";
        // The recipient area uses the same switch. For example, "广东-东莞" yields cProvince "广东",
        // cCity "东莞" and cCounty "*".
        String[] cArea2 = recipientAddress.split("-");
        switch (cArea2.length) {
            case 1:
                cProvince = cArea2[0];
                break;
            case 2:
                cProvince = cArea2[0];
                cCity = cArea2[1];
                break;
            case 3:
                cProvince = cArea2[0];
                cCity = cArea2[1];
                cCounty = cArea2[2];
                break;
        }

        // The sender/receiver object is built from the split parts. Phones are duplicated into
        // Mobile and Phone keys, and postcodes are "*".
        JSONObject jsonSon2 = new JSONObject();
        try {
            jsonSon2.put("S_Name", senderName);
            jsonSon2.put("S_Mobile", senderPhone);
            jsonSon2.put("S_Phone", senderPhone);
            jsonSon2.put("S_Province", sProvince);
            jsonSon2.put("S_City", sCity);
            jsonSon2.put("S_County", sCounty);
            jsonSon2.put("S_Address", senderAddressAll);
            jsonSon2.put("S_PostNo", "*");

            jsonSon2.put("C_Name", recipientName);
            jsonSon2.put("C_Mobile", recipientPhone);
            jsonSon2.put("C_Phone", recipientPhone);
            jsonSon2.put("C_Province", cProvince);
            jsonSon2.put("C_City", cCity);
            jsonSon2.put("C_County", cCounty);
            jsonSon2.put("C_Address", recipientAddressAll);
            jsonSon2.put("C_PostNo", "*");
        } catch (Exception e) {
            return null;
        }

        // The map carries two parameters: strMO_AppOrder for the header and strMO_CarryOrderMaster
        // for the addresses.
        Map<String, String> param = new HashMap<String, String>();
        param.put("strMO_AppOrder", jsonSon1.toString());
        param.put("strMO_CarryOrderMaster", jsonSon2.toString());
        return param;
    }

    /**
     * 检测新版本拼接 getNewVersion
     *
     * @param versionName
     * @param devolpeType
     * @return
     */
    public static Map<String, String> getNewVersion(String versionName, String devolpeType) {
        // {"AppUpdateID":"3","PlatformType":"02","AppType":"02"}
        JSONObject jsonSon = new JSONObject();
        // The caller's versionName is sent under AppUpdateID. AppType is fixed to "01" for every
        // call, so only the version and PlatformType vary.
        try {
            jsonSon.put("AppUpdateID", versionName);
            jsonSon.put("PlatformType", devolpeType); // 01处理器 02 快递小二
            jsonSon.put("AppType", "01"); // 01：用户版 02：快递员版
        } catch (Exception e) {
            LogUtils.e("检测新版本拼接异常!");
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strAppUpdate", jsonSon.toString());
        return param;
    }

    /**
     * 上传头像拼接 商城预备， Json格式 {"LinkDataID":"10000000001", "LinkDataTypeCode":"01",
     * "FileExtension":".PNG","File":"base64编码", "Memo":""}
     */
    public static Map<String, String> uploadHeadFormat(String mMeberId, String linkDataTypeCode, String sufString,
            String fileString, String memString) {
        // The file content itself travels as one string value inside the JSON, as the extension
        // plus the encoded text. The map value therefore grows with the image size.
        JSONObject jsonSon = new JSONObject();
        try {
            jsonSon.put("LinkDataID", mMeberId);
            jsonSon.put("LinkDataTypeCode", linkDataTypeCode);
            jsonSon.put("FileExtension", sufString);
            jsonSon.put("File", fileString);
            jsonSon.put("Memo", memString);
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strFileSrcDto", jsonSon.toString());
        return param;
    }

    /**
     * 下载用户头像，拼接 FileSrcID
     */
    public static Map<String, String> downloadHeadFormat(String memberID, String FileSrcID) {
        // {"LinkDataID":10000000033","FileSrcID":"01"}
        JSONObject jsonSon = new JSONObject();
        // Download uses the same strFileSrcDto parameter as upload but sends only the owner id and
        // FileSrcID.
        try {
            jsonSon.put("LinkDataID", memberID);
            jsonSon.put("FileSrcID", FileSrcID);
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strFileSrcDto", jsonSon.toString());
        return param;
    }

    /**
     * 校验验证码修改新密码响应处理 修改密码拼接
     */
    public static Map<String, String> updateUserPassword(String name, String phone, String newPwd, String vcode,
            String imei) {
        // {"UserName":"115","MobilePhone":"133","PassWord":"1116"}
        // {"IMEI","VerifyAccount":"","VerifyContent":"49156"}
        JSONObject jsonSon1 = new JSONObject();
        // The verification object comes first and the member object second, each in its own try.
        // The phone is written both as VerifyAccount and as MobilePhone.
        try {
            jsonSon1.put("IMEI", imei);
            jsonSon1.put("VerifyAccount", phone);
            jsonSon1.put("VerifyContent", vcode);
        } catch (Exception e) {
            LogUtils.e("-- updateUserPassword 拼接异常:" + e);
            return null;
        }

        JSONObject jsonSon2 = new JSONObject();
        try {
            // The new password goes under PassWord, the same key login and registration use, so
            // the service reads it from the member object.
            jsonSon2.put("UserName", name);
            jsonSon2.put("MobilePhone", phone);
            jsonSon2.put("PassWord", newPwd);
        } catch (Exception e) {
            LogUtils.e("-- updateUserPassword 拼接异常:" + e);
            return null;
        }

        // The map holds strVerifyDto and strMemberDto, which are the same two keys registration
        // sends alongside its other entries.
        Map<String, String> param = new HashMap<String, String>();
        param.put("strVerifyDto", jsonSon1.toString());
        param.put("strMemberDto", jsonSon2.toString());
        return param;
    }

    /**
     * 获得会员积分
     *
     * @param MemberID   会员id
     * @param PageSize   一页多少条
     * @param PageNumber 第几页
     */
    public static Map<String, String> getUserIntegralList(String MemberID, String PageSize, int PageNumber) {
        // {“MemberID”:”10000000085”} {“PageSize”:”10”,”PageNumber”:”2”}
        JSONObject jsonSon1 = new JSONObject();
        // Score listing uses the keys memberScoreDto and pageLimit, without the str prefix used by
        // the address and order list builders.
        JSONObject jsonSon2 = new JSONObject();
        try {
            jsonSon1.put("MemberID", MemberID);
            jsonSon2.put("PageSize", PageSize);
            // The int page number is turned into text with String.valueOf, so page 2 is sent as
            // "2", matching the string PageSize.
            jsonSon2.put("PageNumber", String.valueOf(PageNumber));
        } catch (Exception e) {
            LogUtils.e("--- 拼接 JSONObject 异常---");
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("memberScoreDto", jsonSon1.toString());
        param.put("pageLimit", jsonSon2.toString());
        return param;
    }

    /**
     * 获取运价列表
     *
     * @param DciCityName  寄件城市名称
     * @param RciCityName  收件城市名称
     * @param Weight       首重
     * @param RciAddress   客户地址
     * @param DprCityName  寄件人原始地址
     * @param RpiRegioName 收件人原始地址
     * @return
     */
    public static Map<String, String> getExpressQuoteList(String DciCityName, String RciCityName, double Weight,
            String RciAddress, String DprCityName, String RpiRegioName) {
        // {"DciCityName":"深圳市","RciCityName":"海东市","FirstWeight":10.0,
        // "RciAddress":"深圳市南山区科技产业园"& "DprCityName":"深圳市南山区");
        JSONObject jsonSon1 = new JSONObject();
        // Argument and key names differ here. Weight goes under FirstWeight as a JSON number, such
        // as 10.0, and the RpiRegioName argument is written under RprCityName.
        try {
            jsonSon1.put("DciCityName", DciCityName);
            jsonSon1.put("RciCityName", RciCityName);
            jsonSon1.put("FirstWeight", Weight);
            jsonSon1.put("RciAddress", RciAddress);
            jsonSon1.put("DprCityName", DprCityName);
            jsonSon1.put("RprCityName", RpiRegioName);
        } catch (Exception e) {
            LogUtils.e("--- 拼接 JSONObject 异常---");
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        // Quotes are requested with the strMO_AppOrder parameter, the same name the order builders
        // use, but with a different object shape.
        param.put("strMO_AppOrder", jsonSon1.toString());
        return param;
    }

    /**
     * 获取我的钱包卡券列表
     *
     * @param MemberID   用户id
     * @param PageSize   一页多少条
     * @param PageNumber 第几页
     * @return
     */
    public static Map<String, String> getUserWalletCoupons(String MemberID, String PageSize, String PageNumber) {
        // { "MemberID":"10000000085"} {"PageSize":"2","PageNumber":"4"}
        JSONObject jsonSon = new JSONObject();
        // Member id and paging are built in separate tries, and each failure is logged and returns
        // null.
        try {
            jsonSon.put("MemberID", MemberID);
        } catch (Exception e) {
            LogUtils.e("--- 拼接 JSONObject 异常---");
            return null;
        }

        JSONObject jsonSon1 = new JSONObject();
        try {
            jsonSon1.put("PageSize", PageSize);
            // PageNumber is already a String here and is passed through unchanged, unlike the
            // builders that convert an int with String.valueOf.
            jsonSon1.put("PageNumber", PageNumber);
        } catch (Exception e) {
            LogUtils.e("--- 拼接 JSONObject 异常---");
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("memberCouponDto", jsonSon.toString());
        param.put("pageLimit", jsonSon1.toString());
        return param;
    }

    /**
     * 获取交易记录
     *
     * @param MemberID   用户id
     * @param PageSize   一页多少条
     * @param PageNumber 第几页
     * @return
     */
    public static Map<String, String> getUserTransactionRecord(String MemberID, String PageSize, String PageNumber) {
        // {“MemberID”:”10000000085”} {“PageSize”:”2”,”PageNumber”:”4”}
        JSONObject jsonSon = new JSONObject();
        // Transaction records follow the coupon builder's shape exactly, but under the key
        // memberTransactionDto. The paging object again uses pageLimit.
        try {
            jsonSon.put("MemberID", MemberID);
        } catch (Exception e) {
            LogUtils.e("--- 拼接 JSONObject 异常---");
            return null;
        }

        JSONObject jsonSon1 = new JSONObject();
        try {
            jsonSon1.put("PageSize", PageSize);
            // Both paging values are caller-supplied strings. A null PageNumber drops that key
            // from the paging object.
            jsonSon1.put("PageNumber", PageNumber);
        } catch (Exception e) {
            LogUtils.e("--- 拼接 JSONObject 异常---");
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("memberTransactionDto", jsonSon.toString());
        param.put("pageLimit", jsonSon1.toString());
        return param;
    }

    /**
     * 充值支付拼接
     *
     * @param MemberID
     * @param TANo
     * @param TAAccountType
     * @param TAType
     * @param TAMoney
     * @param TADescription
     * @param TAStatus
     * @return
     */
    public static Map<String, String> getUserRecharge(String MemberID, String TANo, String TAAccountType, String TAType,
            String TAMoney, String TADescription, String TAStatus) {
        // { "MemberID":"10000000068","TANo":"","TAAccountType":"",
        // "TAType":"","TAMoney":"","TADescription":" ","TAStatus":"01"}
        JSONObject jsonSon = new JSONObject();
        // All recharge fields, including TAMoney, are strings, so the amount is sent as JSON text,
        // such as "20", not as a number.
        try {
            jsonSon.put("MemberID", MemberID);
            jsonSon.put("TANo", TANo);
            jsonSon.put("TAAccountType", TAAccountType);
            jsonSon.put("TAType", TAType);
            jsonSon.put("TAMoney", TAMoney);
            jsonSon.put("TADescription", TADescription);
            jsonSon.put("TAStatus", TAStatus);
        } catch (Exception e) {
            LogUtils.e("--- 拼接 JSONObject 异常---");
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("memberRechargeDto", jsonSon.toString());
        return param;
    }

    /**
     * 余额提现拼接
     *
     * @param MemberID
     * @param TAMoney
     * @param TADescription
     * @return
     */
    public static Map<String, String> getUserWithdraw(String MemberID, String TAMoney, String TADescription) {
        // { "MemberID":"10000000068","TAMoney":"20","TADescription":"余额提现"}
        JSONObject jsonSon = new JSONObject();
        // Withdrawal sends amount and description as strings under memberWithdrawDto. No checks
        // are applied to the amount.
        try {
            jsonSon.put("MemberID", MemberID);
            jsonSon.put("TAMoney", TAMoney);
            jsonSon.put("TADescription", TADescription);
        } catch (Exception e) {
            LogUtils.e("--- 拼接 JSONObject 异常---");
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("memberWithdrawDto", jsonSon.toString());
        return param;
    }

    /**
     * 修改支付密码拼接
     *
     * @param memeberID
     * @param oldPayPwd
     * @param newPayPwd
     * @return
     */
    public static Map<String, String> getModifyPayPassword(String memeberID, String oldPayPwd, String newPayPwd) {
        // { "MemberID":"10000000085","OldPayPwd":"","NewPayPwd":""}
        JSONObject jsonSon = new JSONObject();
        // Old and new payment passwords go out together under strMemberPayInfo. The password check
        // and reset builders below also use this key.
        try {
            jsonSon.put("MemberID", memeberID);
            jsonSon.put("OldPayPwd", oldPayPwd);
            jsonSon.put("NewPayPwd", newPayPwd);
        } catch (Exception e) {
            LogUtils.e("--- 拼接 JSONObject 异常---");
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMemberPayInfo", jsonSon.toString());
        return param;
    }

    /**
     * 获取快递员评价
     *
     * @param AppOrderID
     * @param AcMemberID
     * @param EvaluateMemberID
     * @param EvaluateItemAndScore
     * @param Memo
     * @param Anonymity
     * @return
     */
    public static Map<String, String> getCourierEvaluation(String AppOrderID, String AcMemberID,
            String EvaluateMemberID, String EvaluateItemAndScore, String Memo, String Anonymity) {
        // {"AppOrderID":"20150316160000004","AcMemberID":"10000000045",
        // "EvaluateMemberID":"10000000045","EvaluateItemAndScore":"[01:01,02:03]",
        // "Memo":"本次评价规则如下...","Anonymity":"01"
        // }
        JSONObject jsonSon = new JSONObject();
        // EvaluateItemAndScore is a caller-formatted string and is written as a string value, not
        // parsed into a JSON array or object.
        try {
            jsonSon.put("AppOrderID", AppOrderID);
            jsonSon.put("AcMemberID", AcMemberID);
            jsonSon.put("EvaluateMemberID", EvaluateMemberID);
            jsonSon.put("EvaluateItemAndScore", EvaluateItemAndScore);
            jsonSon.put("Memo", Memo);
            jsonSon.put("Anonymity", Anonymity);
        } catch (Exception e) {
            LogUtils.e("--- 拼接 JSONObject 异常---");
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("memberEvaluateDto", jsonSon.toString());
        return param;
    }

    /**
     * 检测用户是否设置支付密码 MemberID,AppOrderID
     *
     * @param MemberID
     * @return
     */
    public static Map<String, String> getIsSetPayPassword(String MemberID, String AppOrderID) {
        // { "MemberID":"10000000085"}
        JSONObject jsonSon = new JSONObject();
        // AppOrderID is optional. TextUtils.isEmpty skips both null and "", so the object may hold
        // MemberID alone.
        try {
            jsonSon.put("MemberID", MemberID);
            if (!TextUtils.isEmpty(AppOrderID)) {
                jsonSon.put("AppOrderID", AppOrderID);
            }
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMemberPayInfo", jsonSon.toString());
        return param;
    }

    /**
     * 忘记支付密码 { "MemberID":"10000000085", "IMEI":"",
     * "MobilePhone":"", "LoginPwd": "111111", "NewPayPwd": "222222",
     * "VerifyCode": "123456" }
     *
     * @param
     * @return
     */
    public static Map<String, String> retrievePayPassword(String memberID, String imei, String MobilePhone,
            String loginPwd, String payPwd, String VerifyCode) {
        // Every field of the payment-password reset, including the verification code, is written
        // as given under strMemberPayInfo.
        JSONObject jsonSon = new JSONObject();
        try {
            jsonSon.put("MemberID", memberID);
            jsonSon.put("IMEI", imei);
            jsonSon.put("MobilePhone", MobilePhone);
            jsonSon.put("LoginPwd", loginPwd);
            jsonSon.put("NewPayPwd", payPwd);
            jsonSon.put("VerifyCode", VerifyCode);
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMemberPayInfo", jsonSon.toString());
        return param;
    }

    /**
     * 订单付款接口
     *
     * @param AppOrderID
     * @param MemberID
     * @param TANo
     * @param Weight
     * @param OrderAmount
     * @param BalanceAmount
     * @param PayType
     * @param TAAccountType
     * @param PaymentAmount
     * @param Score
     * @param MemberCouponID
     * @param PayPwd
     * @param VerifyState
     * @return
     */
    public static Map<String, String> setPaymentAppOrder(String AppOrderID, String MemberID, String TANo, float Weight,
            double OrderAmount, double BalanceAmount, String PayType, String TAAccountType, double PaymentAmount,
            int Score, String MemberCouponID, String PayPwd, String VerifyState) {
        // The float Weight widens to double for put, so a weight of 1.1f is written as
        // 1.100000023841858. Amounts are JSON numbers, while the balance is stored under the key
        // BalanceAmout and the password under Paypwd, exactly as spelled.
        JSONObject jsonSon = new JSONObject();
        try {
            jsonSon.put("AppOrderID", AppOrderID);
            jsonSon.put("MemberID", MemberID);
            jsonSon.put("TANo", TANo);
            jsonSon.put("Weight", Weight);
            jsonSon.put("OrderAmount", OrderAmount);
            jsonSon.put("BalanceAmout", BalanceAmount);
            jsonSon.put("PayType", PayType);
            jsonSon.put("TAAccountType", TAAccountType);
            jsonSon.put("PaymentAmount", PaymentAmount);
            jsonSon.put("Score", Score);
            jsonSon.put("MemberCouponID", MemberCouponID);
            jsonSon.put("Paypwd", PayPwd);
            jsonSon.put("VerifyState", VerifyState);
        } catch (Exception e) {
            return null;
        }

        // Unlike the other payment builder, a failure here returns null instead of a partial map.
        // Callers of the two payment builders must therefore handle different failure shapes.
        Map<String, String> param = new HashMap<String, String>();
        param.put("strMO_AppOrder", jsonSon.toString());
        return param;
    }

    /**
     * 会员获取自己的被评价记录 || 查看他人评价记录
     *
     * @param MemberID
     * @param PageSize
     * @param PageNumber
     * @return
     */
    public static Map<String, String> getEvaluationOwnRecord(boolean isOwner, String MemberID, String PageSize,
            String PageNumber) {
        // The filter holds only MemberID; paging values are strings passed through unchanged.
        JSONObject jsonSon1 = new JSONObject();
        JSONObject jsonSon2 = new JSONObject();
        try {
            jsonSon1.put("MemberID", MemberID);
            jsonSon2.put("PageSize", PageSize);
            jsonSon2.put("PageNumber", PageNumber);
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        // The flag picks the parameter name. isOwner true gives strEvaluateDto, and false gives
        // strOtherEvaluateDto for looking at another member's records.
        param.put(isOwner ? "strEvaluateDto" : "strOtherEvaluateDto", jsonSon1.toString());
        param.put("strPageLimit", jsonSon2.toString());
        return param;
    }

    /******************************** 筷小二 ********************************/

    /**
     * 会员评分
     *
     * @param MemberID
     * @param SocreExplain
     * @param SocreType
     * @return
     */
    public static Map<String, String> getMemberScore(String MemberID, String SocreExplain, String SocreType) {
        // {"MemberID":"100000000","SocreExplain":"2.5","SocreType":"09"}
        JSONObject jsonSon = new JSONObject();
        // The score and its type are sent as strings, so "2.5" stays text rather than becoming a
        // JSON number.
        try {
            jsonSon.put("MemberID", MemberID);
            jsonSon.put("SocreExplain", SocreExplain);
            jsonSon.put("SocreType", SocreType);
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strMemberScoreItem", jsonSon.toString());
        return param;
    }

    /**
     * 查看快递员自己的被评价记录
     *
     * @param MemberID
     * @return
     */
    public static Map<String, String> Member_Find_EvaluateCourier(String MemberID) {
        // {"MemberID":"100000000"}
        JSONObject jsonSon = new JSONObject();
        // Only MemberID is sent, under strEvaluateCourierDto. There is no paging object, unlike
        // the evaluation record builder above.
        try {
            jsonSon.put("MemberID", MemberID);
        } catch (Exception e) {
            return null;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("strEvaluateCourierDto", jsonSon.toString());
        return param;
    }

}
