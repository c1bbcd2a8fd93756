/*
 * Lets the user pick a region in one of two ways: from a list of provinces read through
 * DataBaseUtil, or from the device's current position found by LocationUtils. The location path
 * returns a province-city-district string under "chooseAddress" with result code 30, the same key
 * and code that CitiesActivity uses, so callers can read both screens' results the same way.
 * Location lookup starts in onCreate and is stopped on the first callback or in onStop.
 */
package com.beltario.moms.stwy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.data.db.DataBaseUtil;
import com.beltario.utils.LocationUtils;

import java.util.ArrayList;

/**
 * 列表展示地区
 */
public class CitiesActivity1 extends BaseActivity {

    public static final int RESULTOK = 30;
    private TextView tv_location;
    private LocationUtils mLocationUtil;
    /**
     * Null until a location fix with a province arrives; the location row stays disabled until
     * then.
     */
    private String provincialCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location.setEnabled(false);
        mLocationUtil = new LocationUtils(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stops the updates after the first callback, so only one fix is used per start.
                mLocationUtil.stop();
                // A failed fix (no network or permission) carries no province; the row stays disabled.
                if (location == null || location.getProvince() == null) {
                    return;
                }
                // Only the "省" suffix is removed from the province, so province "X省", city Y and
                // district Z give "X-Y-Z".
                provincialCity = location.getProvince().replace("省", "") + "-" + location.getCity() + "-" + location.getDistrict();
                tv_location.setEnabled(true);
                tv_location.setText("当前位置:  " + provincialCity);
            }
        });
        mLocationUtil.start();

        // A disabled view does not fire click callbacks, so this runs only after the callback has
        // set provincialCity.
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("chooseAddress", provincialCity);
                intent.putExtras(bundle);
                setResult(RESULTOK, intent);
                finish();
            }
        });
        ArrayList<Element> elements = new ArrayList<Element>();// 要显示的字段的集合
        DataBaseUtil dataBaseUtil = new DataBaseUtil(this);
        String[] proviceNames = dataBaseUtil.findProvinceArray();
        // The list starts with one Element per province, each built with 0, true and false.
        for (String proviceName : proviceNames) {
            elements.add(new Element(proviceName, 0, true, false));
        }
        ListView treeview = (ListView) findViewById(R.id.treeview);
        TreeViewAdapter myadapter = new TreeViewAdapter(elements, this);
        treeview.setAdapter(myadapter);
        treeview.setOnItemClickListener(new TreeViewItemClickListener(this));

        findViewById(R.id.return_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        // Stops the lookup if the screen leaves before any fix arrives; stopping it again after
        // the callback has already stopped it is harmless.
        if (mLocationUtil != null) {
            mLocationUtil.stop();
        }
        super.onStop();
    }
}
