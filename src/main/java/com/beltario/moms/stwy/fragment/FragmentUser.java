/*
 * Shows the logged-in user's profile page, with the name, phone number, avatar and two order
 * counts, and turns taps into jumps to other screens. onAttach caches the host activity, the
 * preferences manager and the member id, and registers a receiver. onActivityCreated then fills
 * the views from preferences. When the device is online and the member id check passes, it also
 * starts two server requests whose callbacks write the counts and replace the avatar file.
 * headPath is shared by init, the download callback and the receiver, which all load the avatar
 * from that one file.
 */
package com.beltario.moms.stwy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.global.BeltaRioConstants;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.BeltaRioUser;
import com.beltario.moms.stwy.model.UserHeadInfo;
import com.beltario.moms.stwy.ui.AddressManagmentActivity;
import com.beltario.moms.stwy.ui.EvaluationDetailsActivity;
import com.beltario.moms.stwy.ui.FineMainActivity;
import com.beltario.moms.stwy.ui.LockActivity;
import com.beltario.moms.stwy.ui.MyWalletActivity;
import com.beltario.moms.stwy.ui.OrderListActivity;
import com.beltario.moms.stwy.ui.SettingActivity;
import com.beltario.moms.stwy.ui.ShareAppActivity;
import com.beltario.moms.stwy.ui.UserInfoActivity;
import com.beltario.moms.stwy.widget.RoundedCornerImageView;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.BitmapUtil;
import com.beltario.utils.FileUtil;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;
import com.beltario.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class FragmentUser extends Fragment implements View.OnClickListener {

    // Host activity cast to BaseActivity in onAttach, so a host of any other type throws
    // ClassCastException. It supplies the toasts, the JumpAct navigation and receiver
    // registration.
    private BaseActivity mContext;
    private TextView mSendNumber, mUnsubscribeNumber;// 待发货、待收货
    private RoundedCornerImageView main_frame4_head_img;
    private TextView main_frame4_name, main_frame4_account;
    private LinearLayout return_count, sender_count;
    // Set only by regFilter, so onDestroy unregisters the receiver only if it was registered.
    private boolean isRegFilter = false;// 是否注册广播
    // Read once in onAttach. init and onClick both test this cached value, so a later login is not
    // seen by this instance.
    private String mMeberId;// 登录人的ID
    private SharedPreferencesManager mSharedManager = null;

    // Stays null unless init reaches its online, logged-in branch. The download callback and the
    // head broadcast both read it.
    private String headPath = null;//图片的存储路径

    // Action strings added to the filter in regFilter and compared in onReceive. Because they are
    // public static, senders can refer to them without an instance.
    public static final String mRefreshHead = "com.beltario.moms.stwy.refresh.head";// 刷新头像的广播
    public static final String mRefreshName = "com.beltario.moms.stwy.refresh.nickname";// 刷新昵称的广播
    public static final String mCancellationAction = "com.beltario.moms.stwy.cancellation";// 注销账号的广播
    /**
     * 广播的匿名内部类
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // The receiver is registered in onAttach, before init runs, so a broadcast can arrive
        // while the view fields are still null. The name branch guards against that and the head
        // branch does not.
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(mRefreshHead)) {//修改头像
                // Reloads from the file the download callback writes, so a refresh broadcast shows
                // whatever avatar was last saved.
                if (FileUtil.exist(headPath)) {//判断头像是否存在,存在更新显示,否则设置默认的头像
                    main_frame4_head_img.setImageBitmap(BitmapFactory.decodeFile(headPath));
                } else {
                    main_frame4_head_img.setImageResource(R.drawable.head_default);
                }
            } else if (intent.getAction().equals(mRefreshName)) {//修改用户名
                // Follows the same rule as init: when isInputCorrect returns true for the nickname
                // the login name is shown, otherwise the nickname is shown.
                String nick = mSharedManager.getUserLoginNickName(mContext);
                if (StringUtils.isInputCorrect(nick)) {// 判断昵称是否为空
                    if (main_frame4_name != null) {
                        // 将昵称设为登录的账号
                        main_frame4_name.setText(mSharedManager.getUserLoginName(mContext));
                    }
                } else {// 昵称不为空,设置为是昵称
                    if (main_frame4_name != null) {

                        main_frame4_name.setText(nick);
                    }
                }
            } else if (intent.getAction().equals(mCancellationAction)) {//注销账号
                // Finishes the host first and then starts FineMainActivity from mContext, which is
                // still usable as a Context after finish.
                getActivity().finish();
                Intent intent2 = new Intent(mContext, FineMainActivity.class);
                mContext.startActivity(intent2);
            }
        }
    };

    /**
     * 当与Fragment关联的activity一执行onCreate方法时执行的回调
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // init runs here because getView() only returns the layout after onCreateView. listener
        // must run after init, since it uses return_count and sender_count, which init assigns.
        super.onActivityCreated(savedInstanceState);
        init();// 初始化控件
        listener();// 初始化监听
    }

    /**
     * 初始化Fragment关联的View的时候调用的方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied.
        View v = inflater.inflate(R.layout.fragment_user_layout, null);
        v.findViewById(R.id.shar_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return v;

    }

    /**
     * 分享系统会调用本地可用的分享功能
     */
    public void shareMsg(String activityTitle, String msgTitle,
                         String msgText, String imgPath) {
        // Builds an ACTION_SEND intent and lets the system chooser list the apps that accept it.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null or empty path gives a plain-text share. A path that is not an existing regular
        // file sets no type and no stream, but subject and text are still added.
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/jpg");
                // A file: Uri to the image is passed as EXTRA_STREAM alongside the subject and
                // text.
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // The flag is set on the inner intent, and the chooser built around it is titled with
        // activityTitle.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));
    }

    /**
     * 与Fragment相关联的Activity调用Fragment的时候调用的方法
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The preferences manager and the member id must be set here, because init reads both
        // later in the lifecycle.
        mContext = (BaseActivity) activity;
        mSharedManager = SharedPreferencesManager.getInstance();// 读写XML对象
        mMeberId = mSharedManager.getUserLoginMember(mContext);
        // 注册广播
        regFilter();
    }

    /**
     * 注册广播
     */
    private void regFilter() {
        // Listens for all three actions on one filter, and onReceive tells them apart by action
        // string.
        IntentFilter filter = new IntentFilter();
        filter.addAction(mRefreshHead);// 刷新用户头像
        filter.addAction(mRefreshName);// 刷新用户昵称
        filter.addAction(mCancellationAction);// 注销账号
        mContext.registerReceiver(mReceiver, filter);
        isRegFilter = true;
    }

    /**
     * 销毁Fragment时执行的方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播
        if (isRegFilter) {
            // Unregisters through the same mContext that registered the receiver in regFilter.
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        // getView() is non-null here only because init is called from onActivityCreated, after
        // onCreateView.
        main_frame4_head_img = (RoundedCornerImageView) getView()
                .findViewById(R.id.main_frame4_head_img);// 头像
        main_frame4_name = (TextView) getView().findViewById(R.id.user_info_name);// 昵称
        main_frame4_account = (TextView) getView().findViewById(R.id.user_info_account);// 登录账号是手机号码
        String nick = mSharedManager.getUserLoginNickName(mContext);// 获取昵称
        // The inverse of the receiver's test: when isInputCorrect returns false the nickname is
        // shown, otherwise the login name is.
        if (!StringUtils.isInputCorrect(nick)) {// 昵称的判断
            main_frame4_name.setText(nick);
        } else {
            // 没有昵称设为登录的会员名
            String name = mSharedManager.getUserLoginName(mContext);
            main_frame4_name.setText(name);
        }

        String phone = mSharedManager.getUserLoginPhone(mContext);// 设置登录的手机号码
        main_frame4_account.setText(phone);
        return_count = (LinearLayout) getView().findViewById(R.id.return_count);
        sender_count = (LinearLayout) getView().findViewById(R.id.sender_count);
        // 待发货、待收货件数
        mSendNumber = (TextView) getView().findViewById(R.id.send_number_text);
        mUnsubscribeNumber = (TextView) getView().findViewById(R.id.unsubscribe_number_text);
        getView().findViewById(R.id.user_info_layout).setOnClickListener(this);
        getView().findViewById(R.id.order_returns_detailed).setOnClickListener(this);
        getView().findViewById(R.id.order_shipments_detailed).setOnClickListener(this);
        getView().findViewById(R.id.user_address_manage).setOnClickListener(this);
        getView().findViewById(R.id.user_share_app).setOnClickListener(this);
        getView().findViewById(R.id.tv_setting).setOnClickListener(this);
        getView().findViewById(R.id.tv_my_wallet).setOnClickListener(this);
        getView().findViewById(R.id.evaluation_details).setOnClickListener(this);// 点击评价事件
        // The branches run in order. With no network only a toast appears. When isInputCorrect
        // returns true for the member id, a not-logged-in toast appears. Only the last branch sets
        // headPath and starts the two requests.
        if (!Network.isConnected(mContext)) {// 判断网络是否连接
            mContext.showToastor(R.string.toast_no_network_connection);
        } else if (StringUtils.isInputCorrect(mMeberId)) {// 是否登录过
            // 用户未登陆
            mContext.showToastor(R.string.user_not_logged);
        } else {
            userOrderNumber(mMeberId);// 获取用户订单数目
            String headId = mSharedManager.getLastHeadId(mContext);// 获取头像的文件ID
            // The path is built from the user head directory and the member id, giving one avatar
            // file per member.
            headPath = BitmapUtil.createImgPath(BeltaRioConstants.getUserHeadPath(mContext), mMeberId);
            LogUtils.i("-- 头像路径 --" + headPath);
            // When the file exists it is shown and the stored head id is kept. Otherwise the
            // default image is shown and a fixed id replaces the stored one. Either way, the
            // download below is requested.
            if (FileUtil.exist(headPath)) {//判断文件是否存在，存在更新显示，否则设置默认的头像并请求服务器获取头像
                main_frame4_head_img.setImageBitmap(BitmapFactory.decodeFile(headPath));
            } else {
                headId = "0794C745-4755-4F04-B8AF-A6DE218F63B1";
                main_frame4_head_img.setImageResource(R.drawable.head_default);
            }
            // The avatar request is always sent from this branch, whether or not a local file was
            // found.
            downloadUserHead(mMeberId, headId);//到服务器上获取头像
        }
    }

    /**
     * 获取用户订单数目，待发货和待收货
     *
     * @param meberId
     */
    private void userOrderNumber(String meberId) {
        // The parameters come from CommonParameter. The callback parses the JSON reply and writes
        // the two order counts into the text views.
        Map<String, String> mMaps = CommonParameter.getUserOrderNumber(meberId);
        ServerInteraction serverInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived() {
            @Override
            public void onSuccessful(String message) {
                // A reply that parses to null is dropped without any message.
                BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
                if (result != null) {
                    if (result.TrueOrFalse) {// 成功
                        if (result.DataTabular != null) {
                            // Only the table named NewDataSet_0 is read, and only its first row is
                            // used below.
                            List<BeltaRioUser> lists = result.getObjectListData(result.DataTabular, BeltaRioUser.class, "NewDataSet_0");
                            if (lists != null) {

                                String BackOrders, TotalOrders;
                                // 只取第一条记录
                                Iterator<BeltaRioUser> iterator = lists.iterator();
                                if (iterator.hasNext()) {
                                    BeltaRioUser info = iterator.next();
                                    BackOrders = info.Total_BackOrders;// 代收货的件数
                                    TotalOrders = info.Total_TransOrders;//代发货的件数

                                    // A count for which isInputCorrect returns true is replaced by
                                    // "0" before display. Any other value is shown exactly as the
                                    // server sent it.
                                    if (StringUtils.isInputCorrect(BackOrders)) {
                                        // 待收货的件数
                                        BackOrders = "0";
                                    }

                                    if (StringUtils.isInputCorrect(TotalOrders)) {
                                        //  待发货件数
                                        TotalOrders = "0";
                                    }
                                    // Total_BackOrders goes to mUnsubscribeNumber and
                                    // Total_TransOrders goes to mSendNumber.
                                    mUnsubscribeNumber.setText(BackOrders);// 待收货
                                    mSendNumber.setText(TotalOrders);//待发货
                                }
                            }
                        }
                    } else {
                        // The server message is toasted only when isInputCorrect returns false for
                        // it.
                        if (!StringUtils.isInputCorrect(result.Message)) {
                            mContext.showToastor(result.Message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {

                // The failure text is shown unchanged as a toast.
                mContext.showToastor(message);
            }
        });

        // The first argument is null. The others are a namespace, the method name
        // Find_Member_Buyer, the service endpoint and an action string made of namespace plus
        // method name.
        serverInteraction.sendMessage(null, mMaps, "http://tempuri.org/", "Find_Member_Buyer",
                "http://app.service.example/Webservice/BaseInfoSvc.asmx", "http://tempuri.org/Find_Member_Buyer");

    }

    /**
     * 获取头像
     *
     * @param meberId
     * @param headId
     */

    private void downloadUserHead(String meberId, String headId) {

        // The parameters use the field mMeberId together with the headId argument, the id init
        // decided to send.
        Map<String, String> mMaps = CommonParameter.downloadHeadFormat(mMeberId, headId);

        ServerInteraction serverInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived() {
            @Override
            public void onSuccessful(String message) {
                BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
                if (result != null) {
                    if (result.TrueOrFalse) {// 请求成功
                        // Reads the first row of NewDataSet_0. A null or empty list leaves the
                        // current picture as it is.
                        List<UserHeadInfo> headLists = result.getObjectListData(result.DataTabular, UserHeadInfo.class, "NewDataSet_0");
                        if (headLists != null && headLists.size() > 0) {
                            // 只取第一条记录
                            Iterator<UserHeadInfo> iterator = headLists.iterator();
                            if (iterator.hasNext()) {
                                UserHeadInfo info = iterator.next();
                                String fileContent = info.File;//图片字符
                                String headId = info.FileSrcID;//获取头像的ID
                                // The avatar is rewritten only when isInputCorrect returns false
                                // for headPath.
                                if (!StringUtils.isInputCorrect(headPath)) {//头像的存储路径不为空
                                    // 解压图片
                                    String headStr = null;
                                    try {
                                        // The File text is decompressed into a string, and
                                        // BitmapUtil.stringToBitmap then turns that string into
                                        // the picture.
                                        headStr = ZipUtil.uncompress(fileContent);//解压成二进制的头像字符串
                                    } catch (IOException e) {
                                        LogUtils.i("--- 解压头像属于异常 ---");
                                        e.printStackTrace();
                                    }
                                    Bitmap headBitmap = BitmapUtil.stringToBitmap(headStr);// 创建出bitmap
                                    // Runs only for a non-null bitmap. The old file is deleted,
                                    // the new one saved and the new id stored, and the view is
                                    // then reloaded from disk.
                                    if (headBitmap != null) {
                                        LogUtils.i("--- 下载头像成功 ---" + headBitmap);
                                        // Deletes what is at headPath before saveBitmap writes the
                                        // new picture to the same path.
                                        FileUtil.delAllFile(headPath);//删除头像的文件
                                        BitmapUtil.saveBitmap(headBitmap, headPath);//保存头像到SD卡的固定位置
                                        // The next init reads this id through getLastHeadId and
                                        // sends it with its avatar request.
                                        mSharedManager.putLastHeadId(mContext, headId);//保存新的头像的ID到本地的XML文件中
                                        // 更新头像的显示
                                        main_frame4_head_img.setImageBitmap(BitmapFactory.decodeFile(headPath));
                                    }
                                }
                            }
                        }
                    } else {
                        // A false result is only logged, and the existing file and picture stay.
                        LogUtils.e("HONG", "头像最新无需更新");
                    }
                } else {
                    LogUtils.e("HONG", "下载头像失败");
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtils.e("HONG", "下载头像失败");
            }
        });
        serverInteraction.sendMessage(null, mMaps, "http://tempuri.org/", "Find_MS_FileSrc",
                "http://app.service.example/Webservice/CommonSvc.asmx",
                "http://tempuri.org/Find_MS_FileSrc");

    }

    /**
     * 监听事件
     */
    private void listener() {
        // Each count block opens the order list with a type code: "01" here for items awaiting
        // receipt, the same code the order_returns_detailed row uses in onClick.
        return_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("checkOrderType", "01");
                mContext.JumpAct(OrderListActivity.class, map);

            }
        });

        // Uses "02", matching the order_shipments_detailed row in onClick.
        sender_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("checkOrderType", "02");
                mContext.JumpAct(OrderListActivity.class, map);

            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids not listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.user_info_layout://修改个人信息
                // The same member-id test as in init. When it is true a toast appears and no
                // screen opens.
                if (StringUtils.isInputCorrect(mMeberId)) {
                    //没有登陆的提示
                    mContext.showToastor(R.string.user_not_logged);
                    return;
                }
                mContext.JumpAct(UserInfoActivity.class, null);// 进入到用户修改页面
                break;
            case R.id.tv_my_wallet:// 钱包的功能
                //判断是否设置了手势密码
                String lockPattenString = SharedPreferencesManager.getInstance().getLockKey(getActivity());
                if (!TextUtils.isEmpty(lockPattenString)) {// 需要验证
                    Map<String, Object> map = new HashMap<>();
                    map.put("FragmentUser", "yes");
                    mContext.JumpAct(LockActivity.class, map);
                    // This break skips the direct wallet jump below, so only the lock screen
                    // opens.
                    break;
                }
                //未设置手势密码直接进入钱包包
                mContext.JumpAct(MyWalletActivity.class, null);
                break;
            case R.id.user_address_manage:// 地址管理
                mContext.JumpAct(AddressManagmentActivity.class, null);
                break;
            case R.id.order_shipments_detailed:// 待发货
                // "02" gives the awaiting-shipment list, the same as tapping sender_count.
                Map<String, Object> map = new HashMap<>();
                map.put("checkOrderType", "02");
                mContext.JumpAct(OrderListActivity.class, map);
                break;
            case R.id.order_returns_detailed:// 待收货
                // "01" gives the awaiting-receipt list, the same as tapping return_count.
                Map<String, Object> map1 = new HashMap<>();
                map1.put("checkOrderType", "01");
                mContext.JumpAct(OrderListActivity.class, map1);
                break;
            case R.id.evaluation_details:// 用户订单的评价
                mContext.JumpAct(EvaluationDetailsActivity.class, null);
                break;
            case R.id.user_share_app:// 分享APP
                mContext.JumpAct(ShareAppActivity.class, null);
                break;
            case R.id.tv_setting:// 设置
                mContext.JumpAct(SettingActivity.class, null);
                break;
            default:
                break;
        }
    }
}
