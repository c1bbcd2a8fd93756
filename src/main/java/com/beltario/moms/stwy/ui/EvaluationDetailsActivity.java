/*
 * Shows two tabs of evaluations in a ViewPager, each filled page by page from a SOAP web service.
 * Index 0 is the courier list and index 1 is the user's own list. The pager adapter starts a tab's
 * first load the first time that tab becomes the primary page. getEvaluationDataList checks login
 * and network, sends the request and hands the parsed rows to setListView. setListView builds or
 * updates that tab's adapter and its pull-to-refresh and load-more controls. The two page counters
 * and the two adapters are shared state: a null adapter means the tab has not been filled yet, and
 * the list listeners and failure paths move the counters.
 */
package com.beltario.moms.stwy.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.EvaluationAdapter;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.ExaluationInfo;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.widget.PagerSlidingTabStrip;
import com.beltario.moms.stwy.widget.WCListView;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationDetailsActivity extends BaseActivity implements View.OnClickListener {
    //评论列表
    private ViewPager mEvaluationPager = null;
    //标题栏
    private PagerSlidingTabStrip pagerTab;
    //标题
    private List<String> mTitleList = null;
    /**
     * Screen metrics that setTabsValue uses to turn dp and sp sizes into pixels; onCreate assigns
     * it before it calls setTabsValue.
     */
    private DisplayMetrics dm;
    // view列表
    private List<View> views;
    //适配器
    private EvaluationAdapter mAdapterMine;
    /**
     * Adapter of the courier tab, null until the first result arrives; setListView uses that null
     * to choose between building the list and updating it.
     */
    private EvaluationAdapter mAdapterCourier;
    // 我的评论页的容器
    private RelativeLayout mRelativeLayout;

    /**
     * List shown inside mRelativeLayout on the own tab. It is not in views: setListView adds it to
     * the container only on the first non-empty fill, and the pager adapter loads into it
     * directly.
     */
    private WCListView wclv;
    /**
     * Empty-data hint for the own tab, created at most once and kept so the first fill can remove
     * it.
     */
    private TextView tv;
    //每页返回十条数据
    private String pageSize = "10";

    /**
     * 1-based page counters, one per tab. Pull-to-refresh resets them to 1 and load-more adds one
     * before the request is sent, and takes it back when that load fails.
     */
    private int pageNumberMine = 1;
    private int pageNumberCourier = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_evaluation_details_layout);
        mTitleList = new ArrayList<String>();
        mTitleList.add(getResources().getString(R.string.evaluation_detail_tab_express));
        mTitleList.add(getResources().getString(R.string.evaluation_detail_tab_me));
        views = new ArrayList<View>();
        // Index 0 is the courier list itself, and index 1 is the container that later holds wclv
        // or the empty hint. This order must match mTitleList and the position checks in
        // ViewPagerAdapter.setPrimaryItem.
        views.add(new WCListView(this));
        wclv = new WCListView(this);
        mRelativeLayout = new RelativeLayout(this);
        mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        views.add(mRelativeLayout);
        pagerTab = (PagerSlidingTabStrip) findViewById(R.id.pagerTab);
        // Must be set before setTabsValue below, which reads dm for every size conversion.
        dm = getResources().getDisplayMetrics();
        mEvaluationPager = (ViewPager) findViewById(R.id.evaluation_pager);
        //为ViewPager设置适配器
        mEvaluationPager.setAdapter(new ViewPagerAdapter(views, mTitleList));
        //设置ViewPager关联上Tabs
        pagerTab.setViewPager(mEvaluationPager);

        setTabsValue();

        findViewById(R.id.return_button).setOnClickListener(this);
    }
    /**
     *
     * @param lv 自定义的列表组件用于加载
     * @param infos 数据
     * @param isSelf 判断是否是我的评论
     * @param isRefresh 刷新界面 true刷新 ，false 加载更多
     * @param Lever 评分
     * @param LeverNum 好评率
     */
    public void setListView(WCListView lv, List<ExaluationInfo> infos, boolean isSelf, boolean isRefresh, double Lever, int LeverNum) {
        // An empty own page on the first fill shows the hint and returns before any adapter work,
        // so mAdapterMine stays null. The next non-empty result then takes the first-fill path,
        // which takes the hint away. Once the list exists, an empty refresh empties it. tv is
        // built only once, so repeated empty results leave it unchanged. Its click retries page
        // pageNumberMine with the progress dialog.
        if (isSelf) { //填充我评论的数据
            if ((infos == null || infos.size() == 0) && isRefresh && mAdapterMine == null) {
                // 无数据时显示空提示，点击可重新加载
                if (tv == null) {
                    tv = new TextView(this);
                    RelativeLayout.LayoutParams lpTextView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpTextView.addRule(RelativeLayout.CENTER_IN_PARENT);
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_hint_data_empty);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv.setCompoundDrawables(null, drawable, null, null);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(getResources().getColor(R.color.gray02));
                    tv.setTextSize(16);
                    tv.setText(R.string.evaluation_detail_data_empty);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry is a refresh shown with the progress dialog, so a result
                            // with rows then takes the first-fill path below.
                            getEvaluationDataList(lv, true, true, pageSize, pageNumberMine, true);
                        }
                    });
                    mRelativeLayout.addView(tv, lpTextView);
                }
                return;
            }
            if (mAdapterMine == null) {
                // Swaps the hint, if it was shown, for the real list before the adapter is
                // attached.
                mRelativeLayout.removeView(tv);
                mRelativeLayout.addView(wclv);
                mAdapterMine = new EvaluationAdapter(this, infos, 1, Lever, LeverNum);//填充数据
                lv.setAdapter(mAdapterMine);
                // Fewer rows than pageSize means there is no next page, so load-more is turned
                // off. For example, 7 rows with pageSize 10 disables it, while exactly 10 keeps it
                // on until a later short or empty page turns it off.
                if (infos.size() < Integer.parseInt(pageSize)) {
                    lv.setPullLoadEnable(false, "");
                    lv.setFooter(false);
                } else {
                    lv.setPullLoadEnable(true, getResources().getString(R.string.evaluation_detail_see_more));
                    lv.setFooter(true);
                }
                lv.setDivider(null);
                lv.setDividerHeight(8);
                // Listeners are attached once, together with the adapter. Refresh and load-more
                // pass needProgress false, because the list shows its own header or footer, which
                // the callbacks stop.
                lv.setWCistViewListener(new WCListView.WCListViewListener() {
                    @Override
                    public void onRefresh(WCListView v) {
                        pageNumberMine = 1;
                        getEvaluationDataList(v, true, true, pageSize, pageNumberMine, false);
                    }

                    @Override
                    public void onLoadMore(WCListView v) {
                        // The page is counted before the request, and every failure path in
                        // getEvaluationDataList subtracts it again. For example, after page 2 has
                        // loaded this sets 3; a failure puts it back to 2, so the next load-more
                        // asks for 3 again.
                        pageNumberMine += 1;
                        getEvaluationDataList(v, true, false, pageSize, pageNumberMine, false);
                    }
                });
            } else {
                // The same page-size rule runs on every later result, so the load-more control
                // follows the latest page.
                if (infos.size() < Integer.parseInt(pageSize)) {
                    lv.setPullLoadEnable(false, "");
                    lv.setFooter(false);
                } else {
                    lv.setPullLoadEnable(true, getResources().getString(R.string.evaluation_detail_see_more));
                    lv.setFooter(true);
                }
                if (isRefresh) {
                    lv.setRefreshText(getResources().getString(R.string.evaluation_detail_refresh_success));
                    lv.setRefreshTime();
                    lv.setProgressBarGone();
                    // stopRefresh is delayed by 1000 ms so the success text set above stays
                    // visible; the Handler posts to the looper of the thread that runs this
                    // method.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            lv.stopRefresh();
                        }
                    }, 1000);
                    mAdapterMine.notfiy(infos);
                } else {
                    // A load-more stops its footer at once, while a refresh waits for the delayed
                    // stopRefresh.
                    lv.stopLoadMore();
                    mAdapterMine.lodMore(infos);
                }
            }
        } else {
            // Unlike the own tab, the courier tab has no empty hint: its first result builds the
            // adapter even with no rows. infos is never null here, because getEvaluationDataList
            // replaces a null list with an empty one.
            if (mAdapterCourier == null) {
                // The third argument is 0 here and 1 for the own tab; Lever and LeverNum come from
                // the reply's MemberEvaluateNum entry.
                mAdapterCourier = new EvaluationAdapter(EvaluationDetailsActivity.this, infos, 0, Lever, LeverNum);
                lv.setAdapter(mAdapterCourier);
                if (infos.size() < Integer.parseInt(pageSize)) {
                    lv.setPullLoadEnable(false, "");
                    lv.setFooter(false);
                } else {
                    lv.setPullLoadEnable(true, getResources().getString(R.string.evaluation_detail_see_more));
                    lv.setFooter(true);
                }
                lv.setDivider(null);
                lv.setDividerHeight(1);
                lv.setWCistViewListener(new WCListView.WCListViewListener() {
                    @Override
                    public void onRefresh(WCListView v) {
                        pageNumberCourier = 1;
                        getEvaluationDataList(v, false, true, pageSize, pageNumberCourier, false);
                    }

                    @Override
                    public void onLoadMore(WCListView v) {
                        pageNumberCourier += 1;
                        getEvaluationDataList(v, false, false, pageSize, pageNumberCourier, false);
                    }
                });
            } else {
                if (infos.size() < Integer.parseInt(pageSize)) {
                    lv.setPullLoadEnable(false, "");
                    lv.setFooter(false);
                } else {
                    lv.setPullLoadEnable(true, getResources().getString(R.string.evaluation_detail_see_more));
                    lv.setFooter(true);
                }
                if (isRefresh) {
                    lv.setRefreshText(getResources().getString(R.string.evaluation_detail_refresh_success));
                    lv.setRefreshTime();
                    lv.setProgressBarGone();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            lv.stopRefresh();
                        }
                    }, 1000);
                    mAdapterCourier.notfiy(infos);
                } else {
                    lv.stopLoadMore();
                    mAdapterCourier.lodMore(infos);
                }
            }
        }
    }

    /**
     * 请求数据服务器
     *
     * @param lv
     * @param isSelf
     * @param isRefresh
     * @param pageSize
     * @param pageNumber
     * @param needProgress
     */
    private void getEvaluationDataList(final WCListView lv, final boolean isSelf, final boolean isRefresh, final String pageSize, final int pageNumber, final boolean needProgress) {
        // All six parameters are final because the ServerInteraction callbacks capture them;
        // isRefresh and isSelf decide which list control to stop and which counter to give back.
        final String meberId = SharedPreferencesManager.getInstance().getUserLoginMember(this);
        // When this check on meberId is true, the request is dropped with the not-logged toast
        // before any list or counter work.
        if (StringUtils.isInputCorrect(meberId)) {
            showToastor(R.string.user_not_logged);
            return;
        }
        // Offline: the header or footer matching the request kind is stopped so the list does not
        // stay in its loading state. No dialog has been shown yet, so none is dismissed. Here and
        // on every failure below, a load-more gives back the page it counted.
        if (!Network.isConnected(EvaluationDetailsActivity.this)) {
            showToastor(R.string.toast_no_network_connection);
            if (isRefresh) {
                lv.stopRefresh();
            } else {
                lv.stopLoadMore();
                if (isSelf) pageNumberMine -= 1; else pageNumberCourier -= 1;
            }
            return;
        }

        // The two tabs call different service methods, and soap is the namespace followed by the
        // method name.
        String method_name = "";
        String soap = "";
        if (isSelf) {
            method_name = "Buyer_Find_Evaluate";
            soap = "http://tempuri.org/Buyer_Find_Evaluate";
        } else {
            method_name = "Buyer_Find_Other_Evaluate";
            soap = "http://tempuri.org/Buyer_Find_Other_Evaluate";
        }

        // The page number is sent as text, together with isSelf, the member id and the page size.
        Map<String, String> mMaps = CommonParameter.getEvaluationOwnRecord(isSelf, meberId, pageSize, String.valueOf(pageNumber));
        // Only first loads from the pager and retries from the hint pass needProgress as true;
        // list gestures pass false.
        if (needProgress) {
            showLoadingDialog();
        }
        new ServerInteraction(new ServerInteraction.OnMessageReceived() {
            @Override
            public void onSuccessful(String message) {
                // Dismissed only when it was shown, so the show and dismiss calls stay paired.
                if (needProgress) {
                    dismissDialog();
                }
                LogUtils.i("message:"+message);
                BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
                if (result != null) {
                    if (result.TrueOrFalse) {
                        // A non-empty DataTabular that parses returns early below. Every other
                        // outcome falls through to stop the list and show the failure toast: null
                        // result, TrueOrFalse false (after any server message), empty data, or a
                        // courier reply without its rating.
                        if (!TextUtils.isEmpty(result.DataTabular)) {//如果数据不为空
                            //获取到返回结果中的DataTabular数据表
                            if (isSelf) {//显示我的评论
                                //返回Message格式化成对象
                                List<ExaluationInfo> infos = result.getObjectListData(result.DataTabular, ExaluationInfo.class, "NewDataSet_0");
                                // A null from getObjectListData becomes an empty list, so the size
                                // checks in setListView never see null; on the own tab's first
                                // fill that shows the hint.
                                if (infos == null) {//infos为空 实例化
                                    infos = new ArrayList<ExaluationInfo>();
                                }
                                // The own tab has no rating, so Lever and LeverNum are passed as
                                // 0.
                                setListView(lv, infos, isSelf, isRefresh, 0, 0);
                                return;
                            } else {//显示他人对我的评论
                                try {
                                    // For the courier tab, DataTabular also carries a
                                    // MemberEvaluateNum array. Its first element holds Lever
                                    // (double) and LeverNum (int). A missing array or element
                                    // throws JSONException, caught below as a failed load.
                                    JSONObject obj = new JSONObject(result.DataTabular);
                                    JSONArray jsonArray = obj.getJSONArray("MemberEvaluateNum");
                                    JSONObject job = jsonArray.getJSONObject(0);
                                    //返回Message格式化成对象
                                    List<ExaluationInfo> infos = result.getObjectListData(result.DataTabular, ExaluationInfo.class, "NewDataSet_0");
                                    if (infos == null) {//infos为空 实例化
                                        infos = new ArrayList<ExaluationInfo>();
                                    }
                                    //获取到json对象中的Lever和LeverNum
                                    setListView(lv, infos, isSelf, isRefresh, job.getDouble("Lever"), job.getInt("LeverNum"));
                                    return;
                                } catch (JSONException e) {
                                    // Nothing has reached setListView on a parse error, so control
                                    // falls through to the shared failure handling below.
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.Message)) {
                            showToastor(result.Message);
                        }
                    }
                }
                // Reached by every outcome that did not return above.
                if (isRefresh) {
                    lv.stopRefresh();
                } else {
                    lv.stopLoadMore();
                    if (isSelf) pageNumberMine -= 1; else pageNumberCourier -= 1;
                }
                // A failed first fill of the own tab shows the hint, whose click retries.
                if (isSelf && mAdapterMine == null) {
                    // Passing null works only because the adapter is still null, which sends
                    // setListView into its empty-hint branch before any size check.
                    setListView(lv, null, true, true, 0, 0);
                }
                showToastor(R.string.result_parameter_failure);
            }

            @Override
            public void onFailure(String message) {
                if (needProgress) {
                    dismissDialog();
                }
                // Same cleanup as a failed reply in onSuccessful, without the server message.
                if (isRefresh) {
                    lv.stopRefresh();
                } else {
                    lv.stopLoadMore();
                    if (isSelf) pageNumberMine -= 1; else pageNumberCourier -= 1;
                }
                if (isSelf && mAdapterMine == null) {
                    setListView(lv, null, true, true, 0, 0);
                }
                showToastor(R.string.result_parameter_failure);
            }
        }).sendMessage(null, mMaps, "http://tempuri.org/", method_name, "http://app.shop-service.example/Webservice/BaseInfoSvc.asmx", soap);
    }

    //ViewPagerAdapter
    public class ViewPagerAdapter extends PagerAdapter {

        private List<View> views;
        private List<String> titles;
        /**
         * One flag per page, set the first time that page becomes primary, so each tab loads from
         * here only once; later loads come from the list gestures or the hint.
         */
        private boolean[] positionValue;

        public ViewPagerAdapter(List<View> views, List<String> titles) {
            this.views = views;
            this.titles = titles;
            this.positionValue = new boolean[views.size()];
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so comparing identity is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            // The views stay in the list, so a page removed here is added back as the same view by
            // instantiateItem.
            container.removeView(views.get(position));
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            // 每页首次显示时加载数据
            if (!positionValue[position]) {
                positionValue[position] = true;
                if (position == 0) {
                    // Position 0 loads into its own list with the courier counter; position 1
                    // loads into wclv, not the container held at index 1 of views.
                    getEvaluationDataList((WCListView) views.get(position), false, true, pageSize, pageNumberCourier, true);
                } else if (position == 1) {
                    getEvaluationDataList(wclv, true, true, pageSize, pageNumberMine, true);
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps PagerAdapter's default, which reports every page as unchanged, so pages are
            // not recreated by notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to PagerAdapter's title when no title list was given.
            return titles != null ? titles.get(position) : super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }

    /**
     * Sizes are converted with dm and cast to int, which drops fractions. At density 1.5, 3 dp is
     * 4.5 px and becomes 4, and 1 dp becomes 1; the text size uses the scaled density for sp.
     */
    @SuppressLint("ResourceAsColor")
    private void setTabsValue() {
        //设置Tab是自动填充满屏幕的
        pagerTab.setShouldExpand(true);
        //设置Tab的分割线颜色
        pagerTab.setDividerColor(getResources().getColor(R.color.light_line));
        //设置Tab底部线的高度
        pagerTab.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        //设置Tab Indicator的高度
        pagerTab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        //设置Tab标题文字的大小
        pagerTab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        //设置Tab Indicator的颜色
        pagerTab.setIndicatorColorResource(R.color.status_bar);
        //设置选中Tab文字的颜色值
        pagerTab.setSelectedTextColorResource(R.color.status_bar);
        //设置Tab的背景
        pagerTab.setTabBackground(R.drawable.list_select_pressed);
        //设置Tab文字的颜色值
        pagerTab.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void onClick(View v) {
        // Only the return button is registered, and it closes the screen.
        switch (v.getId()) {
            case R.id.return_button:
                finish();
                break;
        }
    }

}
