/*
 * Lets the user look up a shipment by carrier and tracking number, and keeps a list of saved
 * lookups for the logged-in member. The member id is read from shared preferences on attach, and
 * the saved records are loaded from DataManager when the view is built. A lookup opens
 * LogisticsDetailsAcivity with request code 5; when it returns a LogisticsInfo, the user is asked
 * whether to save it, and saving writes it to the database and appends it to the list. The carrier
 * can be picked from a lazily built dialog and the number can be scanned through CaptureActivity;
 * any other request code's result is treated as a scan. Long-pressing a record offers to delete
 * it, and a mRefreshRecord broadcast reloads the whole list.
 */
package com.beltario.moms.stwy.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.ExpressCompanyAdapter1;
import com.beltario.moms.stwy.adapter.LogisticsRecordAdapter;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.data.db.DataManager;
import com.beltario.moms.stwy.model.LogisticsInfo;
import com.beltario.moms.stwy.ui.LogisticsDetailsAcivity;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.moms.stwy.widget.NormalDialog;
import com.beltario.utils.Express;
import com.beltario.utils.ExpressUtils;
import com.beltario.utils.StringUtils;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询
 */

public class FragmentQuery extends Fragment implements View.OnClickListener {
    private EditText mGoodsNumber = null;// 运单号
    private Button mSubmit = null;// 提交
    private Context mContext;
    private ListView mLogisticsListView;
    private String mMeberId;
    private NormalDialog mNormalDialog;
    /**
     * Broadcast action that makes the receiver reload the saved records from the database and
     * rebuild the adapter.
     */
    public static final String mRefreshRecord = "com.beltario.moms.stwy.refresh.record";
    /**
     * Set by regFilter and cleared in onDestroy, so the receiver is unregistered only when it was
     * registered.
     */
    boolean isRegFilter = false;
    private LogisticsRecordAdapter mAdapter = null;
    /**
     * Backing list of the adapter; item clicks and deletes index it by list position, so it must
     * be the list the adapter is showing.
     */
    private List<LogisticsInfo> mDataList = null;
    private SharedPreferencesManager mSharedManager = null;

    /**
     * 物流公司列表
     */
    private Dialog mDialog;
    /**
     * Company icon and name shown next to the number field; the name text is what submit uses to
     * look up the carrier code.
     */
    private ImageView mCompanyIcon = null;
    private TextView mCompanyName = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout parameters from the XML are not
        // applied by the inflater.
        View v = inflater
                .inflate(R.layout.fragment_logistics_query, null);

        mGoodsNumber = (EditText) v
                .findViewById(R.id.query_logistics_number);
        mCompanyIcon = (ImageView) v.findViewById(R.id.query_company_icon);
        mCompanyName = (TextView) v.findViewById(R.id.query_company_name);
        mSubmit = (Button) v.findViewById(R.id.bt_submit_query);

        // Records are read from the database only when the isInputCorrect check on the member id
        // fails; otherwise the list starts empty and stays that way until a record is added or a
        // broadcast reloads it.
        if (!StringUtils.isInputCorrect(mMeberId)) {
            mDataList = DataManager.findQueryRecord(mContext,
                    mMeberId);
        } else {
            mDataList = new ArrayList<LogisticsInfo>();
        }
        mAdapter = new LogisticsRecordAdapter(mContext, mDataList);
        mLogisticsListView = (ListView) v
                .findViewById(R.id.logistics_listView);
        mLogisticsListView.setAdapter(mAdapter);
        mCompanyName.setOnClickListener(this);
        v.findViewById(R.id.query_scan_number).setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        mLogisticsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked record's carrier code and number are passed under the same two keys
                // that submit and the company picker use.
                LogisticsInfo info = mDataList.get(position);
                Intent intent = new Intent(mContext,
                        LogisticsDetailsAcivity.class);
                intent.putExtra("ExpressCode", info.TransGroupCode);
                intent.putExtra("ExpressCarryNo", info.CarryNo);
                mContext.startActivity(intent);
            }
        });
        mLogisticsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Each long press builds a new dialog, so its OK listener always belongs to the
                // row that was pressed.
                NormalDialog dialog = new NormalDialog(mContext);
                dialog.showNormalDialog(
                        mContext.getResources().getString(
                                R.string.dialog_prompt_title), mContext
                                .getResources().getString(
                                        R.string.dialog_delete_record_content),
                        mContext.getResources().getString(
                                R.string.confirm_button), mContext
                                .getResources().getString(
                                        R.string.cancel_button));
                dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

                    @Override
                    public void onClick() {
                        // The row is removed from the list first, then deleted from the database
                        // by its mRecordId, and only then is the adapter told to redraw.
                        LogisticsInfo info = mDataList.get(position);
                        mDataList.remove(info);
                        DataManager.deleteQueryRecord(mContext,
                                info.mRecordId);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });
        mGoodsNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // mContext and the member id are set here; onAttach runs before onCreateView, so the
        // record query there sees the logged-in member.
        mContext = activity;
        mNormalDialog = new NormalDialog(mContext);
        mSharedManager = SharedPreferencesManager.getInstance();
        mMeberId = mSharedManager.getUserLoginMember(mContext);
        super.onAttach(activity);
        regFilter();
    }

    @Override
    public void onPause() {
        // Clearing on pause leaves the field empty when the user comes back, but a scan result
        // delivered through onActivityResult still fills it afterwards.
        if (mGoodsNumber != null) {
            mGoodsNumber.setText("");
        }
        super.onPause();
    }

    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(mRefreshRecord);
        mContext.registerReceiver(mReceiver, filter);
        isRegFilter = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag keeps the unregister from running twice or without a matching register.
        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
        }
        isRegFilter = false;
    }

    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.query_scan_number:
                // Request code 0 reaches the else branch of onActivityResult, which reads the
                // scanned text from the "result" extra.
                int SCANNIN_QUERY = 0;
                Intent intent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(intent, SCANNIN_QUERY);
                break;
            case R.id.query_company_name:
                showLogisticsCompany();
                break;
            case R.id.bt_submit_query:
                final String mNumber = mGoodsNumber.getText().toString()
                        .trim();
                String name = mCompanyName.getText().toString().trim();

                // The soft keyboard is hidden through the decor view's window token before the
                // inputs are checked.
                View view = FragmentQuery.this.getActivity().getWindow()
                        .peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) FragmentQuery.this
                            .getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
                            0);
                }

                // The number is checked before the carrier name; a passing isInputCorrect check on
                // either shows its prompt toast and no lookup starts.
                if (Utils.isInputCorrect(mNumber)) {
                    showToastMsg(R.string.toast_please_input_express_number);
                } else if (Utils.isInputCorrect(name)) {
                    showToastMsg(R.string.toast_please_choose_express_company);
                } else {
                    if (Utils.verifyNetwork(mContext)) {
                        // Request code 5 is the one onActivityResult treats as a finished lookup
                        // that may be saved.
                        int REQUESTCODE = 5;
                        Intent intent2 = new Intent(mContext,
                                LogisticsDetailsAcivity.class);
                        // The carrier code is derived from the displayed company name, so the name
                        // must be one ExpressUtils knows.
                        intent2.putExtra("ExpressCode", ExpressUtils.getExpressCode(name));
                        intent2.putExtra("ExpressCarryNo", mNumber);
                        startActivityForResult(intent2, REQUESTCODE);
                    } else {
                        showToastMsg(R.string.toast_no_network_connection);
                    }

                }
                break;
        }
    }

    private void showToastMsg(int strId) {
        // The guard skips the toast when the fragment is not attached and has no context.
        if (mContext != null) {
            Toast.makeText(mContext, strId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled scans or lookups change nothing.
        if (resultCode == Activity.RESULT_OK) {
            int REQUESTCODE = 5;// 查询记录保存
            if (requestCode == REQUESTCODE) {
                // The lookup result is not saved directly: the user must confirm in the dialog
                // first.
                if (data.getExtras() != null) {
                    LogisticsInfo info = (LogisticsInfo) data
                            .getSerializableExtra("LogisticsInfo");
                    if (info != null) {
                        mNormalDialog
                                .showNormalDialog(
                                        mContext.getResources()
                                                .getString(
                                                        R.string.dialog_prompt_title),
                                        mContext.getResources()
                                                .getString(
                                                        R.string.dialog_add_record_content),
                                        mContext.getResources()
                                                .getString(
                                                        R.string.confirm_button),
                                        mContext.getResources()
                                                .getString(
                                                        R.string.cancel_button));
                        mNormalDialog
                                .setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

                                    @Override
                                    public void onClick() {
                                        // The record is inserted into the database, then appended
                                        // to the shown list so it appears without a reload.
                                        DataManager
                                                .insertQueryRecord(mContext,
                                                        info);
                                        if (mDataList != null) {
                                            mDataList.add(info);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                    }
                }
            } else {
                // Any RESULT_OK result not coming from request code 5 is taken as a scan, and its
                // "result" string becomes the tracking number.
                String saoResult = data.getExtras().getString("result");
                if (mGoodsNumber != null) {
                    mGoodsNumber.setText(saoResult);
                }

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A new list and adapter replace the old ones, because the query returns a fresh list
            // and the click handlers read mDataList by position.
            if (intent.getAction().equals(mRefreshRecord)) {
                if (!Utils.isInputCorrect(mMeberId)) {
                    mDataList = DataManager.findQueryRecord(mContext,
                            mMeberId);
                    mAdapter = new LogisticsRecordAdapter(mContext, mDataList);
                    mLogisticsListView.setAdapter(mAdapter);
                }
            }
        }
    };

    private void showLogisticsCompany() {
        // The dialog and its list are built once and reused on later taps.
        if (mDialog == null) {
            ListView lv = new ListView(getActivity());
            lv.setAdapter(new ExpressCompanyAdapter1(getActivity(), ExpressUtils.getExpressesForQuery()));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The item comes from the dialog's own adapter over
                    // ExpressUtils.getExpressesForQuery, not from the saved records.
                    Express info = (Express) parent.getAdapter().getItem(position);
                    mCompanyIcon.setImageResource(info.ExpressImage);
                    mCompanyName.setText(info.ExpressName);

                    final String mNumber = mGoodsNumber.getText().toString().trim();
                    // When a number is already entered, choosing a carrier starts the lookup at
                    // once with request code 5; otherwise only the icon and name change.
                    if (!Utils.isInputCorrect(mNumber)) {
                        int REQUESTCODE = 5;
                        Intent intent2 = new Intent(mContext, LogisticsDetailsAcivity.class);
                        intent2.putExtra("ExpressCode", info.ExpressCode);
                        intent2.putExtra("ExpressCarryNo", mNumber);
                        startActivityForResult(intent2, REQUESTCODE);
                    }
                    // The dialog closes after every pick, whether or not a lookup was started.
                    mDialog.dismiss();
                }
            });
            mDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("选择快递公司")
                    .setView(lv)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        mDialog.show();
    }

}
