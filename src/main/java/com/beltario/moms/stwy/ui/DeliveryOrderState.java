/*
 * Shows whether an order was sent, based on the "orderState" boolean extra, which counts as false
 * when it is missing. Exactly one of the two result layouts is made visible. The screen closes
 * itself after ten seconds through a delayed Handler message, or earlier when the return button is
 * pressed.
 */
package com.beltario.moms.stwy.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;

/**
 * 订单发送结果页面
 */
public class DeliveryOrderState extends BaseActivity implements View.OnClickListener {
    private boolean sendState = false;
    private LinearLayout mFailureLayout;
    private LinearLayout mSuccessfulLayout;
    // 停留时长
    private long delayMillis = 1000 * 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, sendState stays false and the failure layout is shown.
        if (getIntent().getExtras() != null) {
            sendState = getIntent().getBooleanExtra("orderState", false);
        }
        setContentView(R.layout.activity_delivery_order_state_layout);
        findViewById(R.id.bt_return).setOnClickListener(this);
        mFailureLayout = (LinearLayout) findViewById(R.id.order_send_failure_layout);
        mSuccessfulLayout = (LinearLayout) findViewById(R.id.order_send_successful_layout);
        if (sendState) {
            mSuccessfulLayout.setVisibility(View.VISIBLE);
        } else {
            mFailureLayout.setVisibility(View.VISIBLE);
        }

        // 定时器自动关闭当前页面
        handler.sendEmptyMessageDelayed(exitWhat, delayMillis);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_return:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Must stay a final constant initialized here, because Java allows only constant expressions
     * as case labels in handleMessage.
     */
    private final int exitWhat = 17;
    /**
     * Created when the activity is constructed, on the main thread, so handleMessage and its
     * finish() run on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 退出当前界面
                case exitWhat:
                    finish();
                    break;
            }
        }
    };
}
