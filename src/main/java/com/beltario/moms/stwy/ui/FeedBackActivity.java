/*
 * Collects a feedback text, an optional title and an optional contact detail from a logged-in
 * member and submits them to the CU_MS_Feedback service. onCreate reads the member id from
 * preferences and binds the fields. The submit click validates the input and fills in defaults.
 * submitFeedInfo then hides the keyboard, shows a loading dialog and sends the request, and its
 * callbacks dismiss the dialog and finish the screen on success.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.Map;

/**
 * Description: 意见反馈
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentDetailed;
    private EditText contentTitle;
    private EditText contractInfo;
    private Context mContext;
    private SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Member id read once in onCreate; an empty value blocks submission.
     */
    private String mMerberId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSharedPreferencesManager = SharedPreferencesManager.getInstance();
        mMerberId = mSharedPreferencesManager.getUserLoginMember(mContext);
        setContentView(R.layout.activity_feedback_layout);
        init();
    }

    private void init() {
        contentDetailed = (EditText) findViewById(R.id.feedback_content_detailed);
        contentTitle = (EditText) findViewById(R.id.feedback_content_title);
        contractInfo = (EditText) findViewById(R.id.feedback_contact_information);
        findViewById(R.id.return_feed).setOnClickListener(this);
        findViewById(R.id.bt_fsunmit).setOnClickListener(this);
    }

    /**
     * 意见反馈请求
     */
    private void submitFeedInfo(String merberId, String rtitle, String rfeed, String rcontract) {
        if (!Network.isConnected(mContext)) {
            showToastor(R.string.toast_no_network_connection);
        } else {
            // 非空的参数
            String devolpeType = "01";
            // peekDecorView can return null, so the keyboard is hidden only when the window
            // already has a decor view, whose token identifies the window to InputMethodManager.
            final View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            showLoadingDialog();
            // The fixed devolpeType value "01" is sent with every submission, alongside the member
            // id and the three texts.
            Map<String, String> mMaps = CommonParameter.submitFeedInfo(merberId, devolpeType, rtitle, rfeed, rcontract);
            //联网请求
            new ServerInteraction(new ServerInteraction.OnMessageReceived() {
                @Override
                public void onSuccessful(String message) {
                    // Dismissed first so the dialog closes whichever way the reply turns out;
                    // onFailure does the same.
                    dismissDialog();
                    // A true TrueOrFalse finishes the screen, false shows the feedback failure
                    // toast, and a null parse result shows a separate parameter-error toast.
                    BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
                    if (result != null) {
                        if (result.TrueOrFalse) {
                            showToastor(R.string.feedback_opinion_success);
                            finish();
                        } else {
                            showToastor(R.string.feedback_opinion_failure);
                        }
                    } else {
                        showToastor(R.string.result_parameter_error);
                    }
                }

                @Override
                public void onFailure(String message) {
                    LogUtils.e("---- FeedBack 失败-----");
                    dismissDialog();
                    showToastor(message);
                }
            }).sendMessage(null, mMaps, "http://tempuri.org/", "CU_MS_Feedback", "http://app.shop-backend.example/Webservice/BaseInfoSvc.asmx", "http://tempuri.org/CU_MS_Feedback");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_feed:
                finish();
                break;
            case R.id.bt_fsunmit:
                // Checks run in order, login first and then the required feedback text; the first
                // failure shows its toast and returns without sending.
                if (StringUtils.isInputCorrect(mMerberId)) {
                    showToastor(R.string.user_not_logged);
                    return;
                }
                String rfeed = contentDetailed.getText().toString().trim();
                if (StringUtils.isInputCorrect(rfeed)) {
                    showToastor(R.string.feedback_opinion_toast_contact_detailed);
                    return;
                }
                String rtitle = contentTitle.getText().toString().trim();
                // Title and contact are optional. Empty values are replaced with fixed default
                // texts, so the request always carries non-empty strings for both.
                if (StringUtils.isInputCorrect(rtitle)) {
                    rtitle = "默认标题";
                }
                String rcontract = contractInfo.getText().toString().trim();
                if (StringUtils.isInputCorrect(rcontract)) {
                    rcontract = "匿名反馈";
                }
                submitFeedInfo(mMerberId, rtitle, rfeed, rcontract);
                break;
        }
    }

}
