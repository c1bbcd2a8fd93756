/*
 * Edits or creates a contact address and submits it to a web service. onCreate fills the form from
 * an optional ContactAddress extra, and four detail fields rebuild an "@"-joined address string
 * through updateAddress on each keystroke. On submit, validated input is copied into mAddress and
 * geocoded. The geocode callback stores latitude and longitude and sends the request; on a geocode
 * error, a dialog offers to send it with both set to "0". A successful server reply, handled by
 * mInteraction, returns the address to the caller with result code contactAddressResult and
 * finishes; the area and contact come from a city picker and the system contact picker through
 * onActivityResult.
 */
package com.beltario.moms.stwy.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.data.db.DataBaseUtil;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.ContactAddress;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.GeoCoderUtils;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.Map;

/**
 * 编辑地址
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Result code passed to setResult after a successful save; the returned Intent carries the
     * saved address under "contact_address".
     */
    public final static int contactAddressResult = 20;

    /**
     * Request code for the system contact picker, matched in onActivityResult; the city picker
     * uses the literal 30 instead.
     */
    private final int contactResult = 21;

    private Context mContext;
    private EditText mName;
    private EditText mPhone;
    private TextView mTitle = null;
    private TextView mAddressArea = null;
    private TextView mAllAddress;
    private Button mSubmitBt;

    private LinearLayout mFillAddressLayout = null;

    /**
     * The four detail parts; their text, each followed by "@", makes up submitAddress in the fixed
     * order street, street number, quarters, quarters number.
     */
    private EditText mStreet, mStreetNumber, mQuarters, mQuartersNumber;

    /**
     * Address being edited; it comes from the "contact_address" extra or is created in
     * submitAddress when absent, and is both sent to the server and returned to the caller.
     */
    private ContactAddress mAddress = null;
    private String mMeberId = null;
    private ServerInteraction mInteraction = null;

    /**
     * Area parts kept apart from the displayed "province-city-county" text so they can be written
     * to mAddress and used for the city ID lookup.
     */
    private String mProvince = null, mCity = null, mCounty = null;
    
    /**
     * Rebuilt from scratch by every updateAddress call; holds the "@"-joined form stored in
     * ContactAddress.Address.
     */
    private StringBuilder submitAddress = null;

    private Dialog mDialog;
    private GeoCoderUtils mGeoCoderUtils;

    /**
     * True when the caller asked for a default address or the edited address already had
     * DefaultFlag "Y"; it only ever turns DefaultFlag to "Y".
     */
    private boolean setDefault = false;
    /**
     * Address type from the "addType" extra; "01" selects the sender title, any other value the
     * recipient title.
     */
    private String addType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        mContext = this;
        mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(mContext);
        mGeoCoderUtils = new GeoCoderUtils();
        mGeoCoderUtils.setGetGeoCodeResult(new GeoCoderUtils.GetGeoCodeResult()
        {

            @Override
            public void onGetGeoCodeResult(String address, double latitude, double longitude)
            {
                // Coordinates are stored as strings on mAddress before the request map is built,
                // so the map carries the geocoded position.
                mAddress.Latitude = String.valueOf(latitude);
                mAddress.Longitude = String.valueOf(longitude);
                Map<String, String> mMaps = CommonParameter.updateAddressFormat(mAddress);

                // Sends the save request; the reply arrives in the OnMessageReceived callbacks set
                // up below, which close the loading dialog.
                mInteraction.sendMessage(null, mMaps, "http://tempuri.org/", "CU_Member_Contact"
                        , "http://api.example/Webservice/CommonSvc.asmx", "http://tempuri.org/CU_Member_Contact");

            }

            @Override
            public void onError(String error)
            {
                // The loading dialog shown by submitAddress is closed before asking whether to
                // save without a position.
                dismissDialog();
                // 是否接着提交地址
                showErrorDialog();
            }

            @Override
            public void onGetReverseGeoCodeResult(String address, String city, String county, double latitude, double longitude)
            {

            }

        });

        mInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived()
        {
            @Override
            public void onSuccessful(String message)
            {
                dismissDialog();
                // A null parse result leaves the dialog closed and shows no message.
                BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
                if (result != null)
                {
                    // TrueOrFalse set means the save succeeded, so the address goes back to the
                    // caller with result code contactAddressResult and the screen closes.
                    if (result.TrueOrFalse)
                    {
                        Intent data = new Intent();
                        if (mAddress != null)
                        {
                            data.putExtra("contact_address", mAddress);
                        }
                        setResult(contactAddressResult, data);
                        finish();
                    } else
                    {
                        // The server message is shown only when isInputCorrect reports false for
                        // it, the same test used elsewhere before showing text.
                        if (!StringUtils.isInputCorrect(result.Message))
                        {
                            LogUtils.i("--- 编辑地址失败 ---" + message);
                            showToastor(result.Message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message)
            {
                LogUtils.e("---- EditAddress 失败-----");
                dismissDialog();
                showToastor(message);
            }
        });

        /**————————————初始化组建———————————————*/
        // 标题
        mTitle = (TextView) findViewById(R.id.edit_address_title);
        // 姓名
        mName = (EditText) findViewById(R.id.edit_address_name);
        // 手机号
        mPhone = (EditText) findViewById(R.id.edit_address_phone);
        // 选择地址
        mAddressArea = (TextView) findViewById(R.id.edit_address_area);
        // 输入详细地址的入口
        mAllAddress = (TextView) findViewById(R.id.edit_address_details);
        // 详细地址的输入布局
        mFillAddressLayout = (LinearLayout) findViewById(R.id.edit_fill_address_details_layout);
        mStreet = (EditText) findViewById(R.id.edit_address_street);
        mStreetNumber = (EditText) findViewById(R.id.edit_address_street_number);
        mQuarters = (EditText) findViewById(R.id.edit_address_quarters);
        mQuartersNumber = (EditText) findViewById(R.id.edit_address_quarters_number);
        // 提交操作按钮
        mSubmitBt = (Button) findViewById(R.id.edit_address_submit);
        mSubmitBt.setOnClickListener(this);
        mAddressArea.setOnClickListener(this);
        mAllAddress.setOnClickListener(this);
        findViewById(R.id.return201).setOnClickListener(this);

        // Titles, form filling, the contact picker and the detail watchers are all set up only
        // when the starting Intent has extras.
        if (getIntent().getExtras() != null)
        {
            addType = getIntent().getStringExtra("addType");
            if (addType.equals("01"))
            {
                mTitle.setText(R.string.edit_add_sender_address);
            } else
            {
                mTitle.setText(R.string.edit_add_recipients_address);
            }
            setDefault = getIntent().getBooleanExtra("setDefault", false);
            // When an address is passed, the edit title replaces the add title set just above, and
            // the form is filled from its fields.
            mAddress = (ContactAddress) getIntent().getSerializableExtra("contact_address");
            if (mAddress != null)
            {
                mTitle.setText(R.string.edit_address_title);
                mProvince = mAddress.Province;
                mCity = mAddress.City;
                mCounty = mAddress.County;
                // Same "province-city-county" format that onActivityResult splits at "-" for the
                // city picker result.
                String area = mProvince + "-" + mCity + "-" + mCounty;
                mAddressArea.setText(area);
                mName.setText(mAddress.ContactName);
                mPhone.setText(mAddress.MobilePhone);
                if (!TextUtils.isEmpty(mAddress.DefaultFlag) && mAddress.DefaultFlag.equals("Y"))
                {
                    setDefault = true;
                }
                // Called before the TextWatchers below are added, so filling the detail fields
                // here does not trigger updateAddress, and mAllAddress keeps the text from
                // Utils.getShowAddress.
                showAddressDetails(mAddress.Address);
            }

            // 选择联系人
            findViewById(R.id.choose_contact).setOnClickListener(this);

            // 设置输入的地址格式
            mStreet.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                    // Each watcher passes its own field's new text plus the current text of the
                    // other three, always in the order street, street number, quarters, quarters
                    // number, so submitAddress and the mAllAddress preview stay current while
                    // typing.
                    updateAddress(s.toString(), mStreetNumber.getText().toString(), mQuarters.getText().toString(),
                            mQuartersNumber.getText().toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });

            mStreetNumber.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Same as the street watcher, with this field's new text in the second
                    // position.
                    updateAddress(mStreet.getText().toString(), s.toString(), mQuarters.getText().toString(), mQuartersNumber.getText()
                            .toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });

            mQuarters.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Same pattern, with this field's new text in the third position.
                    updateAddress(mStreet.getText().toString(), mStreetNumber.getText().toString(), s.toString(), mQuartersNumber.getText()
                            .toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });

            mQuartersNumber.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Same pattern, with this field's new text in the last position.
                    updateAddress(mStreet.getText().toString(), mStreetNumber.getText().toString(), mQuarters.getText().toString(),
                            s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });

        }
    }

    /**
     * 定位是否获取到地址 ，是否继续使用该地址
     */
    private void showErrorDialog()
    {
        // Built once and reused, so repeated geocode failures show the same dialog.
        if (mDialog == null)
        {
            // The negative button is labelled to confirm and sends the address; the positive
            // button is labelled to cancel and only dismisses.
            mDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确认添加此地址？")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int arg1)
                        {
                            dialog.dismiss();
                            // Without a geocoded position, both coordinates are sent as "0".
                            mAddress.Latitude = "0";
                            mAddress.Longitude = "0";
                            Map<String, String> mMaps = CommonParameter.updateAddressFormat(mAddress);
                            mInteraction.sendMessage(null, mMaps, "http://tempuri.org/", "CU_Member_Contact"
                                    , "http://api.example/Webservice/CommonSvc.asmx", "http://tempuri.org/CU_Member_Contact");
                        }

                    }).setPositiveButton("取消", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int arg1)
                        {
                            dialog.dismiss();
                        }

                    }).create();
        }
        mDialog.show();
    }

    /**
     * 显示地址
     *
     * @param address
     */
    private void showAddressDetails(String
                                            address)
    {
        // The form is filled only when isInputCorrect returns false for the stored address.
        if (!StringUtils.isInputCorrect(address))
        {
            mAllAddress.setText(Utils.getShowAddress(address));

            // Example: "Main@12@@@" splits into {"Main", "12"} because String.split drops trailing
            // empty strings, so the length-2 branch fills street and street number and leaves the
            // other two fields unchanged.
            String[] AddressInfo = address.split("@");
            if (AddressInfo.length >= 4)
            {
                mStreet.setText(AddressInfo[0]);
                mStreetNumber.setText(AddressInfo[1]);
                mQuarters.setText(AddressInfo[2]);
                mQuartersNumber.setText(AddressInfo[3]);
            } else if (AddressInfo.length >= 3)
            {
                mStreet.setText(AddressInfo[0]);
                mStreetNumber.setText(AddressInfo[1]);
                mQuarters.setText(AddressInfo[2]);
            } else if (AddressInfo.length >= 2)
            {
                mStreet.setText(AddressInfo[0]);
                mStreetNumber.setText(AddressInfo[1]);
            } else if (AddressInfo.length >= 1)
            {
                mStreet.setText(AddressInfo[0]);
            }

        }
    }

    // 更新输入的地址
    private void updateAddress(String street, String streetN, String quarters, String quartersN)
    {
        // Each of the four parts gets a trailing "@" even when empty, so "Main", "12", "", ""
        // gives "Main@12@@@" and the preview shows "Main12".
        submitAddress = new StringBuilder();
        updateSubmitAddress(street);
        updateSubmitAddress(streetN);
        updateSubmitAddress(quarters);
        updateSubmitAddress(quartersN);

        LogUtils.i("提交地址:" + submitAddress.toString());

        // When isInputCorrect reports false, the preview shows the parts with the separators
        // removed; otherwise it is cleared.
        if (!StringUtils.isInputCorrect(submitAddress.toString()))
        {
            mAllAddress.setText(submitAddress.toString().replace("@", ""));
        } else
        {
            mAllAddress.setText("");
        }

    }

    // 拼接提交地址
    private StringBuilder updateSubmitAddress(String str)
    {
        // Appends to the shared submitAddress, so updateAddress must create a new builder before
        // the first call.
        return submitAddress.append(str + "@");
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches clicks for the back button, contact picker, area picker, detail toggle and
        // submit button.
        switch (v.getId())
        {
            case R.id.return201:
                finish();
                break;

            case R.id.choose_contact:
                Intent intent = new Intent();
                // 系统常量， 启动获取联系人选择界面
                intent.setAction(Intent.ACTION_PICK);
                // Picks from the contacts list; the chosen contact URI comes back to backContact
                // through onActivityResult.
                intent.setData(android.provider.ContactsContract.Contacts.CONTENT_URI);
                // 请求码
                startActivityForResult(intent, contactResult);
                break;

            case R.id.edit_address_area:
                Intent cityIntent = new Intent(mContext, CitiesActivity1.class);
                // 30 is the request code matched in onActivityResult for the city picker.
                startActivityForResult(cityIntent, 30);
                break;

            case R.id.edit_address_details:
                if (mFillAddressLayout != null)
                {
                    // Tapping the detail entry toggles the detail input layout between shown and
                    // gone.
                    if (mFillAddressLayout.isShown())
                    {
                        mFillAddressLayout.setVisibility(View.GONE);
                    } else
                    {
                        mFillAddressLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.edit_address_submit:
                submitAddress();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // A null Intent, as when the picker is closed without a choice, is ignored.
            case contactResult:
                if (data != null)
                {
                    backContact(data);
                }
                break;
            case 30:
                if (data != null && data.getExtras() != null)
                {
                    // The chosen area is split at "-"; for example "A-B-C" sets mProvince "A",
                    // mCity "B" and mCounty "C".
                    String area = data.getExtras().getString("chooseAddress", "");
                    mAddressArea.setText(area);
                    String[] areas = area.split("-");
                    mProvince = areas[0];
                    mCity = areas[1];
                    mCounty = areas[2];
                }
                break;
            default:
                break;
        }
    }

    // 回调系统的联系人的获取 结果
    @SuppressWarnings("deprecation")
    private void backContact(Intent intent)
    {
        Uri uri = intent.getData();
        ContentResolver cr = getContentResolver();
        // Queries the picked contact's rows for the display name and contact ID.
        Cursor cursor = cr.query(uri, null, null, null, null);
        while (cursor.moveToNext())
        {
            // 取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            String contact = cursor.getString(nameFieldColumnIndex);

            // 取得联系人ID
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Phone rows are looked up by contact ID in the phone data table.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                    + "=" + ContactId, null, null);
            while (phone.moveToNext())
            {
                // "data1" is the column holding the number for phone rows; each row overwrites the
                // name and phone fields, so the last number returned is the one kept.
                String PhoneNumber = phone.getString(phone.getColumnIndex("data1"));
                mName.setText(contact);
                mPhone.setText(PhoneNumber);
            }
            phone.close();
        }
        cursor.close();
    }

    // 提交操作
    private void submitAddress()
    {
        // Without a network connection, only a toast is shown; no validation or request happens.
        if (Network.isConnected(mContext))
        {
            String name = mName.getText().toString().trim();
            String phone = mPhone.getText().toString().trim();
            String area = mAddressArea.getText().toString().trim();
            String address = mAllAddress.getText().toString().trim();

            // Checks run in the order name, phone format, area, detail address, stopping at the
            // first failure with its own hint.
            if (StringUtils.isInputCorrect(name))
            {
                showToastor(R.string.hint_input_contact_name);
                return;
            }

            if (!StringUtils.isPhoneNumber(phone))
            {
                showToastor(R.string.hint_input_phone_format_error);
                return;
            }

            if (StringUtils.isInputCorrect(area))
            {
                showToastor(R.string.hint_input_contact_area);
                return;
            }

            if (StringUtils.isInputCorrect(address))
            {
                showToastor(R.string.hint_input_contact_address);
                return;
            }
            // A new address starts from an empty ContactAddress; an edited one is updated in
            // place.
            if (mAddress == null)
            {
                mAddress = new ContactAddress();
            }

            // 更新地址
            updateAddress(getEidtText(mStreet), getEidtText(mStreetNumber), getEidtText(mQuarters), getEidtText(mQuartersNumber));

            // The updateAddress call just above rebuilt submitAddress from the trimmed text of the
            // four fields, so Address below is in "@"-joined form even if no watcher ran.
            mAddress.ContactName = name;
            mAddress.MobilePhone = phone;
            mAddress.Province = mProvince;
            mAddress.MemberID = mMeberId;
            mAddress.City = mCity;
            mAddress.County = mCounty;
            // When setDefault is false, DefaultFlag keeps whatever value the edited address had.
            if (setDefault)
            {
                mAddress.DefaultFlag = "Y";
            }
            mAddress.Address = submitAddress.toString();
            mAddress.AddressType = addType;
            // Geocodes by city plus the address without separators; the save request is sent from
            // the geocode callbacks, not here.
            mGeoCoderUtils.geocode(mAddress.City, mAddress.Address.replace("@", ""));

            // CityID is looked up in the local database by province, city and county.
            DataBaseUtil dataBase = new DataBaseUtil(mContext);
            int cityId = dataBase.getCityID(mProvince, mCity, mCounty);
            mAddress.CityID = String.valueOf(cityId);

            // The loading dialog is closed by the request callbacks or by the geocode error
            // callback.
            showLoadingDialog();
        } else
        {
            showToastor(R.string.toast_no_network_connection);
        }
    }

    /**
     * Returns the field's text with surrounding whitespace trimmed.
     */
    private String getEidtText(EditText mEditText)
    {
        return mEditText.getText().toString().trim();
    }

}
