/*
 * Shows the logged-in member's profile: it loads the member record from a SOAP web service, fills
 * the name, phone, creation-date and nickname labels, and keeps the nickname in shared
 * preferences. A head image is cached per member at tempImgPath, and onCreate shows it if it
 * exists. A new head image comes from the camera or the album. onActivityResult downscales it into
 * that cache file, and showHeadImage then displays it, broadcasts a refresh and uploads it. The
 * member id and both image paths are set once in onCreate and read by the later handlers, so the
 * head-image actions depend on those paths having been built there. Logout clears the stored login
 * id, broadcasts a cancellation action and closes the screen.
 */
package com.beltario.moms.stwy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.moms.stwy.widget.NormalDialog;
import com.beltario.moms.stwy.widget.RoundedCornerImageView;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.BitmapUtil;
import com.beltario.utils.FileUtil;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;
import com.beltario.utils.TakePhotoUtil;
import com.beltario.utils.ZipUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity{
	private Context mContext;
	private RoundedCornerImageView mUserHead;
	private TextView mUserName,mUserPhone,mUserCreateDate,tv_nick;
	private final int FROM_CAMERA = 0;//相机
	private final int FROM_PHOTOALBUM = 1;//相册
	private final int FROM_NICKNAME = 2;//修改昵称（请求码须非负才会回调）
	private SharedPreferencesManager mSharedPreferencesManager;
	/**
	 * headSdPath, under DIR_ROOT, is where the camera writes its full photo; tempImgPath, under
	 * the user head directory, holds the downscaled copy that is shown, previewed and uploaded.
	 */
	private String mMeberId = null,tempImgPath = null,headSdPath = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(R.layout.activity_user_info_layout);
		mSharedPreferencesManager = SharedPreferencesManager.getInstance();
		// This member id is used by every request and both image paths; when isInputCorrect
		// reports true for it, both paths stay null, and the head-change handler checks for that
		// before offering the camera or album.
		mMeberId=mSharedPreferencesManager.getUserLoginMember(mContext);
		if (!StringUtils.isInputCorrect(mMeberId)) {
			headSdPath = BitmapUtil.createImgPath(BeltaRioConstants.DIR_ROOT, mMeberId);
			tempImgPath = BitmapUtil.createImgPath(BeltaRioConstants.getUserHeadPath(mContext), mMeberId);
		}
		mUserHead=(RoundedCornerImageView) findViewById(R.id.user_head_img);
		mUserName=(TextView) findViewById(R.id.myinfo_num2);
		mUserPhone=(TextView) findViewById(R.id.myinfo_sex);
		mUserCreateDate=(TextView) findViewById(R.id.myinfo_aera);
		tv_nick=(TextView) findViewById(R.id.tv_nick);
		// The cached nickname is shown at once; savaUserInfo replaces it when the server reply
		// arrives.
		tv_nick.setText(mSharedPreferencesManager.getUserLoginNickName(mContext));
		getUserInfoData(mMeberId);
		//退出返回
		findViewById(R.id.return_ticket14).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//预览头像
		findViewById(R.id.user_head_img).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Preview opens only when a cached head file exists, passing its path under the
				// "imgpath" extra.
				if (FileUtil.exist(tempImgPath)) {
					Intent in = new Intent(mContext,ShowUserHeadActivity.class);
					in.putExtra("imgpath", tempImgPath);
					startActivity(in);
				}else {
					showToastor(R.string.user_unable_preview);
				}
			}
		});
		findViewById(R.id.lyt_nick).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(mContext,ModifyUserNickName.class);
				// The edited nickname comes back through onActivityResult under FROM_NICKNAME.
				startActivityForResult(in, FROM_NICKNAME);
			}
		});
		//退出账号
		findViewById(R.id.quit1).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final NormalDialog dialog = new NormalDialog(mContext);
				dialog.showNormalDialog(mContext.getResources().getString(R.string.dialog_prompt_title), 
						mContext.getResources().getString(R.string.dialog_exit_app_content),
						mContext.getResources().getString(R.string.confirm_button), 
						mContext.getResources().getString(R.string.cancel_button));
				dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
					@Override
					public void onClick() {
						// The login id is cleared before the cancellation broadcast goes out, so a
						// receiver that reads it afterwards finds it cleared.
						mSharedPreferencesManager.clearUserLogingId(mContext);
						Intent intent=new Intent();   
						intent.setAction("com.beltario.moms.stwy.cancellation");    
						mContext.sendBroadcast(intent);   
						finish();
					}
				});
			}
		});
		//修改密码
		findViewById(R.id.lyt_update_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ModifyLoginPassword.class);
				startActivity(intent);
			}
		});
		
		//修改头像
		findViewById(R.id.replace_user_head).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both paths must have been built in onCreate, otherwise the user is treated as
				// not logged in and no picker is offered.
				if (Utils.isInputCorrect(tempImgPath) || Utils.isInputCorrect(headSdPath)) {//路径为空
					showToastor(R.string.user_not_logged);
				}else {//上传头像
					final AlertDialog myDialog = new AlertDialog.Builder(mContext).create();
					myDialog.show();
					myDialog.getWindow().setContentView(R.layout.dialog_choose_head);
					myDialog.getWindow().findViewById(R.id.head_from_camera).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							myDialog.dismiss();
							// The camera writes to headSdPath, and its result returns with
							// FROM_CAMERA.
							TakePhotoUtil.takePhotoByCamera(UserInfoActivity.this ,headSdPath, FROM_CAMERA);
						}
					});
					myDialog.getWindow().findViewById(R.id.head_from_album).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							myDialog.dismiss();
							TakePhotoUtil.getPhotoAlbum(UserInfoActivity.this, FROM_PHOTOALBUM);
						}
					});
					
				}
			
				
			}
		});
		
		//自动设置头像
		if (FileUtil.exist(tempImgPath)) {
			// false shows the cached image without broadcasting or uploading it again.
			showHeadImage(tempImgPath, false);
		}
	}
	
	/**存储用户用户信息*/
	protected void savaUserInfo(BeltaRioUser info){
		String nickName = info.NickName;
		String name = info.UserName;
		String userphone = info.MobilePhone;
		String userdate =info.CreateDate;
		// When isInputCorrect flags the nickname, the user name is shown and stored as the
		// nickname instead.
		if(StringUtils.isInputCorrect(nickName)){
			nickName = name;
		}
		tv_nick.setText(nickName);
		// Storing the nickname here makes it available as the initial label text the next time
		// this screen opens.
		mSharedPreferencesManager.putUserLoginNickName(mContext, nickName);//昵称
		mUserName.setText(name);//用户名
		mUserPhone.setText(userphone);//联系电话
		mUserCreateDate.setText(userdate);//开通时间
	}
	
	
	/**获取用户基本信息*/
	private void getUserInfoData(String meberId) {
		if (Utils.verifyNetwork(mContext)) {
			if (Utils.isInputCorrect(meberId)) {
				showToastor(R.string.user_not_logged);
			}else {
				// The loading dialog is dismissed first in onSuccessful and in onFailure, so it
				// closes on every reply.
				showLoadingDialog();
				Map<String, String> mMaps = CommonParameter.getBeltaRioUserInfo(meberId);
				new ServerInteraction(new ServerInteraction.OnMessageReceived() {
					@Override
					public void onSuccessful(String message) {
						dismissDialog();
						BeltaRioJsonResult result = JSON.parseObject(message,BeltaRioJsonResult.class);
						if (result != null) {
							if (result.TrueOrFalse) {
								if (result.DataTabular != null) {
									// Only the first row of the "NewDataSet_0" table is used; an
									// empty or null list leaves the labels unchanged.
									List<BeltaRioUser> lists = result.getObjectListData(result.DataTabular,BeltaRioUser.class, "NewDataSet_0");
									if (lists != null) {
										Iterator<BeltaRioUser> iterator = lists.iterator();
										if (iterator.hasNext()) {
											BeltaRioUser info = iterator.next();
											savaUserInfo(info);
										}
									}
								}
							}else {
								// The server's own message is preferred; the generic failure text
								// is used only when that message is flagged by isInputCorrect.
								if (!StringUtils.isInputCorrect(result.Message)){
									showToastor(result.Message);
								}else{
									showToastor(R.string.user_info_obtain_failure);
								}
								
							}
						}else {
							showToastor(R.string.user_info_obtain_failure);
						}
					}
					
					@Override
					public void onFailure(String message) {
						LogUtils.e("---- UserInfo 失败-----");
						showToastor(message);
						dismissDialog();
					}
				}).sendMessage(null, mMaps, "http://tempuri.org/", "Find_AppMemberByID",
					"http://app.example/Webservice/BaseInfoSvc.asmx", "http://tempuri.org/Find_AppMemberByID");
			}
			
		}else {
			showToastor(R.string.toast_no_network_connection);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera branch skips a cancelled shot by its resultCode (an earlier photo may still be at
		// headSdPath); the other branches rely on their own data check to skip a cancelled pick.
		if (requestCode == FROM_CAMERA) {// 照相
			if (resultCode == RESULT_OK && FileUtil.exist(headSdPath)) {
				// The original photo at headSdPath stays as it is; a downscaled copy is written
				// over tempImgPath and then shown and uploaded.
				Bitmap bitmap = BitmapUtil.getSmallBitmap(headSdPath,100, 100);// 压缩
				BitmapUtil.saveBitmap(bitmap,tempImgPath);
				showHeadImage(tempImgPath, true);
			}
		} else if (requestCode == FROM_PHOTOALBUM) {//相册
			if (data == null || data.getData() == null) {
				return;
			}
			// The chosen image's Uri is resolved to a file path, then downscaled into the same
			// cache file as a camera photo.
			String path = Utils.getPhotoPathByUri(this,data.getData());
			Bitmap bitmap = BitmapUtil.getSmallBitmap(path, 100, 100);
			BitmapUtil.saveBitmap(bitmap,tempImgPath);
			showHeadImage(tempImgPath, true);
		}else if (requestCode == FROM_NICKNAME && data != null) {
			if (null!=data.getExtras()) {
				String newNick = data.getStringExtra("nickName");
				// Only the label is updated here, and the shared-preference nickname is not
				// rewritten.
				tv_nick.setText(newNick);
			}
		}
		
	}
	
	/**
	 * The image is always decoded from head_path and shown. The refresh broadcast and upload
	 * happen only when isUpload is true, which onActivityResult passes and onCreate does not.
	 */
	private void showHeadImage(String head_path, boolean isUpload){
		Bitmap bitmap = BitmapUtil.getSmallBitmap(head_path);
		mUserHead.setImageBitmap(bitmap);
        if (isUpload) {
        	Intent intent=new Intent();   
            // The refresh broadcast is sent before the upload starts, so it does not wait for the
            // server result.
            intent.setAction("com.beltario.moms.stwy.refresh.head");    
            mContext.sendBroadcast(intent);   
            uploadUserHead(head_path);
		}
	}
	
	
	private void uploadUserHead(String path) {
		if (!Network.isConnected(mContext)) {
			showToastor(R.string.toast_no_network_connection);
		}else {
			if (Utils.isInputCorrect(path)) {
				showToastor(R.string.user_head_update_failure);
			}else {
				// The cached file is decoded again at 300 by 300. It is converted to a string by
				// bitmapToString and then compressed by ZipUtil before being placed in the request
				// map.
				Bitmap bitmap = BitmapUtil.getSmallBitmap(path, 300, 300);
				if (bitmap != null) {
					String base=BitmapUtil.bitmapToString(bitmap);
					String file = null;
					try {
						file = ZipUtil.compress(base);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// These fixed type, suffix and memo values are passed unchanged to
					// uploadHeadFormat for every upload.
					String typeString = "01";
					String fileSuffix = ".png";
					String memoStr = "png";
					Map<String, String> mMaps = CommonParameter.uploadHeadFormat(mMeberId,typeString,fileSuffix,file,memoStr);
					new ServerInteraction(new ServerInteraction.OnMessageReceived() {
						@Override
						public void onSuccessful(String message) {
							// A successful upload is only logged; the image shown is already the
							// new one, so nothing on screen changes.
							BeltaRioJsonResult result = JSON.parseObject(message,BeltaRioJsonResult.class);
							if (result != null) {
								if (result.TrueOrFalse) {
									LogUtils.i("---- 上传头像成功   ----");
								}else {
									if (!TextUtils.isEmpty(result.Message)) {
										showToastor(result.Message);
									} else {
										showToastor(R.string.user_head_update_failure);
										LogUtils.e("HONG","---- 上传头像失败   ----");
									}
								}
							}else {
								showToastor(R.string.user_head_update_failure);
							}
						}
						
						@Override
						public void onFailure(String message) {
							// A transport failure shows the same head-update failure toast as a
							// rejected upload; no loading dialog is shown for the upload.
							LogUtils.e("HONG","下载头像失败");
							showToastor(R.string.user_head_update_failure);
						}
					}).sendMessage(null, mMaps, "http://tempuri.org/", "CU_MS_FileSrc",
							"http://app.example/Webservice/CommonSvc.asmx", "http://tempuri.org/CU_MS_FileSrc");
				}
				
			}
		}
		
	}

}
