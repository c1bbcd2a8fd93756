/*
 * Binds a list of waybill records to list rows, each showing a carrier logo, carrier name, waybill
 * number and status text. A tap on a row opens LogisticsDetailsAcivity with the carrier code and
 * waybill number as extras. The adapter keeps the caller's list reference, so getCount and getView
 * read whatever that list holds at call time.
 */
package com.beltario.moms.stwy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.model.BeltaRioWaybillInfo;
import com.beltario.moms.stwy.ui.LogisticsDetailsAcivity;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.utils.ExpressUtils;
import com.beltario.utils.StringUtils;

import java.util.List;

/**
 * 运单列表
 */
public class WaybillInfoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the caller, not copied; item ids are simply positions in it.
     */
    private List<BeltaRioWaybillInfo> waybills;	//运单列表

    public WaybillInfoAdapter(Context context, List<BeltaRioWaybillInfo> waybills) {
        mContext = context;
        this.waybills = waybills;
    }

    @Override
    public int getCount() {
        return waybills.size();
    }

    @Override
    public Object getItem(int position) {
        return waybills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A non-null convertView still shows another waybill's data, so every
        // view below is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_waybill_info, null);
        }
        ImageView expressIcon = (ImageView) convertView.findViewById(R.id.waybill_item_express_icon); // 快递
                                                                                                       // LOGO
        TextView expressName = (TextView) convertView.findViewById(R.id.waybill_item_express_name); // 快递名称
        TextView carryNo = (TextView) convertView.findViewById(R.id.waybill_item_carry_no);  //运单号
        TextView carryStates = (TextView) convertView.findViewById(R.id.waybill_item_status); // 物流状态
        // code and carryNumber are final locals so the anonymous click listener can read this
        // row's values.
        final BeltaRioWaybillInfo info = waybills.get(position);
        final String code = info.TransGroupCode;
        final String carryNumber = info.CarryNo;
        // The icon is set only when StringUtils.isInputCorrect(code) returns false. Otherwise the
        // ImageView is cleared, so a recycled row shows no earlier waybill's logo.
        if(!StringUtils.isInputCorrect(code)){
            expressIcon.setImageResource(ExpressUtils.getExpressImageForExpressCode(code));
        } else {
            expressIcon.setImageDrawable(null);
        }
        expressName.setText(info.TransGroupName);
        carryNo.setText(carryNumber);
        carryStates.setText(info.CarryOrderStatusName);
        // A new listener is set on every bind, replacing the one left from the row's previous
        // waybill.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when Utils.isInputCorrect returns false for both the
                // code and the number. If either call returns true, a short toast with the
                // order_data_wrong string is shown instead.
                if (!Utils.isInputCorrect(code) && !Utils.isInputCorrect(carryNumber)) {
                    Intent intent = new Intent(mContext, LogisticsDetailsAcivity.class);
                    intent.putExtra("ExpressCode", code);
                    intent.putExtra("ExpressCarryNo", carryNumber);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.order_data_wrong),Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }
}
