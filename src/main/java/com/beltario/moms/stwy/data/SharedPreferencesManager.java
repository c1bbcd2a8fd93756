/*
 * Persists login, profile, payment-password, first-launch and last-used sender and recipient
 * details as key-value pairs in the private preferences file "beltario". Every getter and setter
 * opens that file through getSpFile with the caller's Context, so the singleton caches no values
 * and every part of the app sees the same data. Writes use commit, which writes to disk before
 * returning, so each put is visible to the next get. When a key is absent, getters return false
 * for flags, null for the lock key, a fixed identifier for the head id and an empty string for the
 * rest.
 */
package com.beltario.moms.stwy.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    /**
     * Changing this file name or any key string below orphans data already stored on devices.
     * Several key strings are spelled differently from their constant names, e.g. IS_USER_LOGING
     * maps to "is_user_loding", so refer to keys through the constants.
     */
    public static final String SP_FILE_THAKRAL = "beltario";
    public static final String IS_LOGING_MEBER = "is_login_meber";
    public static final String IS_LOGING_NAME = "is_login_name";
    public static final String IS_LOGING_NICK_NAME = "is_login_nickname";
    public static final String IS_LOGING_PHONE = "is_login_phone";
    public static final String LOCK_KEY = "lock_key";
    public static final String IS_USER_LOGING = "is_user_loding";
    public static final String IS_FIRST_LODING = "is_first_loding";
    public static final String IS_SET_PAY_PASSWORD = "is_set_pay_password";
    public static final String IS_LAST_SENDER_PHONE = "is_last_sender_phone";
    public static final String IS_LAST_SEND_NAME = "is_last_sender_name";
    public static final String IS_LAST_SENDER_ADDRESS = "is_last_sender_address";
    public static final String IS_LAST_SENDER_AREA = "is_last_sender_area";
    public static final String IS_LAST_RECIPIENT_PHONE = "is_last_recipient_phone";
    public static final String IS_LAST_RECIPIENT_NAME = "is_last_recipient_name";
    public static final String IS_LAST_RECIPIENT_ADDRESS = "is_last_recipient_address";
    public static final String IS_LAST_RECIPIENT_AREA = "is_last_recipient_area";
    public static final String IS_LAST_USER_HEAD_ID = "is_last_head_id";
    /**
     * The instance is created lazily on first use. It holds no state of its own: every value lives
     * in the "beltario" prefs file.
     */
    private static SharedPreferencesManager manager = null;

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each creating an instance.
     */
    public static SharedPreferencesManager getInstance() {
        if (manager == null) {
            synchronized (SharedPreferencesManager.class) {
                if (manager == null) {
                    manager = new SharedPreferencesManager();
                }
            }
        }
        return manager;
    }

    //是否已不是首次加载
    public boolean getFirstLoading(Context context) {
        SharedPreferences sp = getSpFile(context);
        // Defaults to false, so a fresh install reads as a first launch until putFirstLoading has
        // stored true.
        return sp.getBoolean(IS_FIRST_LODING, false);
    }

    //标记已不是首次加载
    public void putFirstLoading(Context context) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        // Stores only true; no method in this class resets the flag.
        editor.putBoolean(IS_FIRST_LODING, true);
        editor.commit();
    }

    // 是否设置过支付密码
    public boolean getIsSetPayPassword(Context context) {
        SharedPreferences sp = getSpFile(context);
        return sp.getBoolean(IS_SET_PAY_PASSWORD, false);
    }

    public void putIsSetPayPassword(Context context, boolean is_set) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_SET_PAY_PASSWORD, is_set);
        editor.commit();
    }

    public String getLockKey(Context context) {
        SharedPreferences sp = getSpFile(context);
        // Unlike the other string getters, the default here is null, so callers must check for
        // null before using the result.
        return sp.getString(LOCK_KEY, null);
    }

    public void putLockKey(Context context, String lock_key) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOCK_KEY, lock_key);
        editor.commit();
    }

    public String getUserLoginMember(Context context) {
        SharedPreferences sp = getSpFile(context);
        // The member id is kept apart from the login id under IS_USER_LOGING; clearUserLogingId
        // blanks both together.
        return sp.getString(IS_LOGING_MEBER, "");
    }

    // 登录后保存会员ID
    public void putUserLoginMember(Context context, String id) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IS_LOGING_MEBER, id);
        editor.commit();
    }

    /**
     * 获取用户登录信息
     * @param context
     * @return
     */
    public String getUserLoginId(Context context) {
        SharedPreferences sp = getSpFile(context);
        // An empty string means no id is stored, either because none was ever saved or because
        // clearUserLogingId blanked it.
        return sp.getString(IS_USER_LOGING, "");
    }

    public void putUserLoginId(Context context, String id) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IS_USER_LOGING, id);
        editor.commit();
    }

    /**
     * Logout blanks the login id, member id, name and nickname in a single commit. The phone under
     * IS_LOGING_PHONE, the saved sender and recipient fields and the head id are left as they are.
     */
    public void clearUserLogingId(Context context) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        // Values are overwritten with empty strings rather than removed; the getters return "" in
        // both cases.
        editor.putString(IS_USER_LOGING, "");
        editor.putString(IS_LOGING_MEBER, "");
        editor.putString(IS_LOGING_NAME, "");
        editor.putString(IS_LOGING_NICK_NAME, "");
        editor.commit();
    }
    public void putUserLoginName(Context context,String name){
        SharedPreferences sp=getSpFile(context);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(IS_LOGING_NAME, name);
        editor.commit();
    }

    public String getUserLoginName(Context context){
        SharedPreferences sp=getSpFile(context);
        return sp.getString(IS_LOGING_NAME, "");
    }
    public void putUserLoginNickName(Context context,String name){
        SharedPreferences sp=getSpFile(context);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(IS_LOGING_NICK_NAME, name);
        editor.commit();
    }

    public String getUserLoginNickName(Context context){
        SharedPreferences sp=getSpFile(context);
        return sp.getString(IS_LOGING_NICK_NAME, "");
    }
    public void putUserLoginPhone(Context context,String phone){
        SharedPreferences sp=getSpFile(context);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(IS_LOGING_PHONE, phone);
        editor.commit();
    }

    public String getUserLoginPhone(Context context){
        SharedPreferences sp=getSpFile(context);
        return sp.getString(IS_LOGING_PHONE, "");
    }
    /**
     * 获取发件人名字
     * @param context
     * @return
     */
    public String getSenderLastName(Context context) {
        // Each sender and recipient field sits under its own key. Saving a whole address takes
        // separate puts for name, phone, area and detailed address, each with its own disk write.
        SharedPreferences sp = getSpFile(context);
        return sp.getString(IS_LAST_SEND_NAME, "");
    }
    public void putSenderLastName(Context context, String name) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IS_LAST_SEND_NAME, name);
        editor.commit();
    }
    /**
     * 获取发件人电话
     * @param context
     * @return
     */
    public String getSenderLastPhone(Context context) {
        SharedPreferences sp = getSpFile(context);
        return sp.getString(IS_LAST_SENDER_PHONE, "");
    }
    public void putSenderLastPhone(Context context, String phone) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IS_LAST_SENDER_PHONE, phone);
        editor.commit();
    }

    /**
     * 获取发件人地址
     * @param context
     * @return
     */
    public String getSenderLastArea(Context context) {
        SharedPreferences sp = getSpFile(context);
        return sp.getString(IS_LAST_SENDER_AREA, "");
    }
    public void putSenderLastArea(Context context, String area) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IS_LAST_SENDER_AREA, area);
        editor.commit();
    }
    /**
     * 获取发件人详细地址
     * @param context
     * @return
     */
    public String getSenderLastAddress(Context context) {
        SharedPreferences sp = getSpFile(context);
        return sp.getString(IS_LAST_SENDER_ADDRESS, "");
    }
    public void putSenderLastAddress(Context context, String address) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IS_LAST_SENDER_ADDRESS, address);
        editor.commit();
    }

    public String getRecipientLastName(Context context) {
        SharedPreferences sp = getSpFile(context);
        return sp.getString(IS_LAST_RECIPIENT_NAME, "");
    }
    public void putRecipientLastName(Context context, String name) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IS_LAST_RECIPIENT_NAME, name);
        editor.commit();
    }
    public String getRecipientLastPhone(Context context) {
        SharedPreferences sp = getSpFile(context);
        return sp.getString(IS_LAST_RECIPIENT_PHONE, "");
    }
    public void putRecipientLastPhone(Context context, String phone) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IS_LAST_RECIPIENT_PHONE, phone);
        editor.commit();
    }
    /**
     * 获取收件人地址
     * @param context
     * @return
     */
    public String getRecipientLastArea(Context context) {
        SharedPreferences sp = getSpFile(context);
        return sp.getString(IS_LAST_RECIPIENT_AREA, "");
    }
    /**
     * Despite the parameter name, the value is written to the recipient area key; the detailed
     * address goes through putRecipientLastAddress.
     */
    public void putRecipientLastArea(Context context, String address) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IS_LAST_RECIPIENT_AREA, address);
        editor.commit();
    }
    /**
     * 获取收件人详细地址
     * @param context
     * @return
     */
    public String getRecipientLastAddress(Context context) {
        SharedPreferences sp = getSpFile(context);
        return sp.getString(IS_LAST_RECIPIENT_ADDRESS, "");
    }
    public void putRecipientLastAddress(Context context, String address_all) {
        SharedPreferences sp = getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IS_LAST_RECIPIENT_ADDRESS, address_all);
        editor.commit();
    }
    // 用户头像ID
    public void putLastHeadId(Context context,String headId){
        SharedPreferences sp=getSpFile(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IS_LAST_USER_HEAD_ID, headId);
        editor.commit();
    }
    public String getLastHeadId(Context context){
        SharedPreferences sp=getSpFile(context);
        // When no head id has been saved, this fixed identifier is returned instead of an empty
        // string.
        return sp.getString(IS_LAST_USER_HEAD_ID, "0794C745-4755-4F04-B8AF-A6DE218F63B1");
    }

    public SharedPreferences getSpFile(Context context) {
        // MODE_PRIVATE limits the file to this app. Android hands back the same SharedPreferences
        // instance for a given name, so calling this on every access does not reload the file.
        return context.getSharedPreferences(SP_FILE_THAKRAL, Context.MODE_PRIVATE);
    }
}
