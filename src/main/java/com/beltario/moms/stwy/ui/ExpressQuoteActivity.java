/*
 * Shows shipping price quotes for one order and returns the quote the user picks to the caller.
 * onCreate reads the order's weight, start, end, end address and two city names from the launching
 * Intent, checks them, then sends one Find_TransPrice request. On success, the parsed quotes fill
 * the ListView, with one locally built quote appended last. Tapping a row puts that ExpressQuote
 * into the result Intent and finishes.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.ExpressQuoteAdapter;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.ExpressQuote;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpressQuoteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent back to the caller as the result code in setResult.
     */
    public static final int requestCode = 21;
    private Context mContext;
    private ListView mExhibitionList;
    private List<ExpressQuote> mQuotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getExtras()==null){
            showToastor(R.string.hint_order_parameter_error);
            finish();
        }
        mContext = ExpressQuoteActivity.this;

        // The weight defaults to 1 when the extra is absent.
        double orderWeight = getIntent().getDoubleExtra("mOrderWeight",1);
        String orderStart = getIntent().getStringExtra("mOrderStart");
        String orderEnd = getIntent().getStringExtra("mOrderEnd");
        String orderEndAddress = getIntent().getStringExtra("mOrderEndAddress");
        String DprCityName = getIntent().getStringExtra("DprCityName");
        String RprCityName = getIntent().getStringExtra("RprCityName");

        setContentView(R.layout.activity_express_quote_layout);
        mQuotes = new ArrayList<>();
        // Built from the intent data with fixed values and the weight truncated to int, so 2.7
        // becomes 2; it is appended after the server's quotes on success.
        final ExpressQuote expressQuote = new ExpressQuote((int)orderWeight,"1","0","BeltaRioST","系统分配",DprCityName,RprCityName);
        mExhibitionList = (ListView) findViewById(R.id.express_exhibition_list);
        findViewById(R.id.return_button).setOnClickListener(this);

        mExhibitionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes mQuotes, the same list the adapter was built from, so rows and
                // quotes stay in step.
                ExpressQuote express = mQuotes.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("chooseExpress",express);
                intent.putExtras(bundle);
                setResult(requestCode, intent);
                finish();
            }
        });

        // When the check is true for any of the five strings, or the weight is not positive, no
        // request is sent and the list stays empty.
        if(StringUtils.isInputCorrect(DprCityName)||StringUtils.isInputCorrect(RprCityName)||
                StringUtils.isInputCorrect(orderStart)||StringUtils.isInputCorrect(orderEnd)||StringUtils.isInputCorrect(orderEndAddress)|| orderWeight<=0){
            showToastor(R.string.toast_obtain_failure);
            return;
        }
        Map<String,String> maps = CommonParameter.getExpressQuoteList(orderStart,orderEnd,orderWeight,orderEndAddress,DprCityName,RprCityName);
        showLoadingDialog();
        new ServerInteraction(new ServerInteraction.OnMessageReceived() {
            @Override
            public void onSuccessful(String message) {
                dismissDialog();
                // The reply text goes through the same check first; when it fails, a fixed toast
                // is shown instead of parsing.
                if (!StringUtils.isInputCorrect(message)) {
                    BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
                    if (result.TrueOrFalse) {
                        if (result.DataTabular != null) {
                            LogUtils.i("---- ReturnOrder 成功-----" + result.DataTabular);
                            // mQuotes is replaced rather than appended to, so the click handler
                            // reads from the list the adapter shows.
                            mQuotes = result.getObjectListData(result.DataTabular, ExpressQuote.class, "Table1");
                            mQuotes.add(expressQuote);
                            mExhibitionList.setAdapter(new ExpressQuoteAdapter(mContext,mQuotes));
                        } else {
                            showToastor(R.string.toast_obtain_failure);
                        }
                    } else {
                        showToastor(result.Message);
                    }
                }else{
                    showToastor("非本站商品,请选择发货");
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("---- ReturnOrder 失败-----" + message);
                dismissDialog();
                // The failure text is shown to the user as received.
                showToastor(message);
            }
        }).sendMessage(null, maps, "http://tempuri.org/", "Find_TransPrice","http://app.shop-service.example/Webservice/CommonSvc.asmx","http://tempuri.org/Find_TransPrice");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_button:
                finish();
                break;
        }
    }
}
