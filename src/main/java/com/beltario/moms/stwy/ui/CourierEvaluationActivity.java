/*
 * Rates a courier on an order. On start it reads the logged-in member id from preferences and the
 * order and courier ids from the launching intent, then fetches the courier's name, score and
 * company for the header. The user sets two star ratings, an optional text and an anonymity
 * choice, and comment() sends them as one "Member_Evaluate" call. On success it broadcasts an
 * order-refresh action and closes; failures stay on screen with a toast. Both network calls show a
 * loading dialog and dismiss it in each callback.
 */
package com.beltario.moms.stwy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.ExpressUtils;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价快递员
 */
public class CourierEvaluationActivity extends BaseActivity {

    private RatingBar rb_show;
    private RatingBar rb_take_speed;
    private RatingBar rb_service_attitude;
    private EditText et_content;
    private CheckBox cb_anonymous;
    private ImageView im_head;
    private TextView tv_name;
    private TextView tv_company;
    /**
     * Logged-in member id, checked by comment() before anything is sent.
     */
    private String mMeberId;
    private String appOrderID;
    private String acMemberID;
    /**
     * Kept as the text "true" or "false" because it is passed as a string parameter; the checkbox
     * listener updates it.
     */
    private String anonymity = "true";//默认为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_evaluation);
        init();
    }

    private void init() {
        rb_show = (RatingBar) findViewById(R.id.rb_show);
        rb_take_speed = (RatingBar) findViewById(R.id.rb_take_speed);
        rb_service_attitude = (RatingBar) findViewById(R.id.rb_service_attitude);
        et_content = (EditText) findViewById(R.id.et_content);
        cb_anonymous = (CheckBox) findViewById(R.id.cb_anonymous);
        im_head = (ImageView) findViewById(R.id.im_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_company = (TextView) findViewById(R.id.tv_company);
        // Placeholder score; setCourierInfo overwrites it with the server's "Lever" value once the
        // courier data arrives.
        rb_show.setRating(3.4f);
        cb_anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    anonymity = "true";
                } else {
                    anonymity = "false";
                }
            }
        });
        mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(this);
        Intent intent = getIntent();
        appOrderID = intent.getStringExtra("appOrderID");
        acMemberID = intent.getStringExtra("acMemberID");
        getCourierInfo();
    }

    /**
     * 获取快递员信息
     */
    private void getCourierInfo() {
        if (Network.isConnected(this)) {
            // The request is keyed only by the courier id from the intent; without a connection
            // nothing is fetched and the header keeps its placeholder values.
            Map<String, String> mMaps = CommonParameter.Member_Find_EvaluateCourier(acMemberID);
            showLoadingDialog();
            ServerInteraction server = new ServerInteraction(new ServerInteraction.OnMessageReceived() {

                @Override
                public void onSuccessful(String message) {
                    dismissDialog();
                    Log.v("", "message:" + message);
                    BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
                    if (result != null) {
                        // A result with TrueOrFalse false is ignored without a toast, so the
                        // header keeps its default values.
                        if(result.TrueOrFalse){
                            setCourierInfo(result.DataTabular);
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    dismissDialog();
                    showToastor(message);
                }
            });
            server.sendMessage(null, mMaps, "http://tempuri.org/", "Member_Find_EvaluateCourier", "http://app.service.example/Webservice/BaseInfoSvc.asmx", "http://tempuri.org/Member_Find_EvaluateCourier");
        } else {
            showToastor(R.string.toast_no_network_connection);
        }

    }

    /**
     * 设置快递员信息
     *
     * @param str
     */
    private void setCourierInfo(String str) {
        // Reads only the first row of the "NewDataSet_0" array. A missing key or an empty array
        // throws JSONException, which is caught and printed; any fields set before the throw keep
        // their new values.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject job = new JSONObject(str);
                JSONObject obj = job.getJSONArray("NewDataSet_0").getJSONObject(0);
                tv_name.setText(obj.getString("UserName"));
                rb_show.setRating((float) obj.getDouble("Lever"));
                String TransGroupName = obj.getString("TransGroupName");
                tv_company.setText(TransGroupName);
                // The logo is picked from the company name, so the image follows whatever text
                // TransGroupName holds.
                im_head.setImageResource(ExpressUtils.getExpressImageForExpressName(TransGroupName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void comment(View v) {
        // Checks run in order: login first, then network. Either failure shows a toast and sends
        // nothing.
        if (StringUtils.isInputCorrect(mMeberId)) {
            showToastor(R.string.user_not_logged);
        } else if (!Network.isConnected(this)) {
            showToastor(R.string.toast_no_network_connection);
        } else {
            showLoadingDialog();
            // The two ratings are packed into one string, for example 4 stars for speed and 5 for
            // attitude give "01-4.0;02-5.0", because RatingBar returns floats.
            Map<String, String> mMaps = CommonParameter.getCourierEvaluation(appOrderID, acMemberID, mMeberId, ("01-" + rb_take_speed.getRating()) + ";02-" + rb_service_attitude.getRating(), et_content.getText().toString(), anonymity);

            ServerInteraction server = new ServerInteraction(new ServerInteraction.OnMessageReceived() {

                @Override
                public void onSuccessful(String message) {
                    LogUtils.i("评价快递员 " + "onSuccessful " + message);
                    dismissDialog();
                    // A null parse result dismisses the dialog but shows no toast and leaves the
                    // screen open.
                    BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
                    if (result != null) {
                        if (result.TrueOrFalse) {
                            showToastor(R.string.courier_evaluation_publish_successful);
                            // 发送广播通知刷新主界面item状态
                            Intent refreshStatus = new Intent();
                            refreshStatus.setAction("com.beltario.moms.stwy.refresh.orderdata");
                            sendBroadcast(refreshStatus);
                            finish();
                        } else {
                            // Falls back to a fixed failure text when the server's Message fails
                            // the same StringUtils check used for the member id; otherwise the
                            // server text is shown.
                            if (StringUtils.isInputCorrect(result.Message)) {
                                showToastor(R.string.courier_evaluation_publish_failure);
                            } else {
                                showToastor(result.Message);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    LogUtils.i("评价快递员 " + "onFailure " + message);
                    dismissDialog();
                    showToastor(message);
                }
            });
            server.sendMessage(null, mMaps, "http://tempuri.org/", "Member_Evaluate", "http://app.service.example/Webservice/BaseInfoSvc.asmx", "http://tempuri.org/Member_Evaluate");
        }
    }

    public void bt_return(View v) {
        finish();
    }
}
