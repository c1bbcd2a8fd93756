/*
 * Asks a web service whether a newer app version exists and reports the answer as app broadcasts.
 * The constructor builds a ServerInteraction with a result callback and sends the request right
 * away. On success the first row of the NewDataSet_0 table is read. If its version code, download
 * URL and update mode all pass the StringUtils check, an APP_NEW_VERSION broadcast carries them.
 * When the server answers false, an APP_LATEST_VERSION broadcast is sent only for a manual check.
 * Failures produce no broadcast.
 */
package com.beltario.moms.stwy.upgrade;

import android.content.Context;
import android.content.Intent;

import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.AppVersionInfo;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class UpdateManager {

	/**
	 * Decides whether an up-to-date answer is announced; automatic checks only log it.
	 */
	private boolean mIsManual = false;
	private Context mContext;
	/**
	 * A constant passed as the first argument of CommonParameter.getNewVersion; it is not read
	 * from the installed package.
	 */
	private final String  localVersionName  = "YOUR_APP_ID";

	private ServerInteraction mInteraction = null;
	public UpdateManager(Context context,boolean isManual) {
		this.mContext = context;
		this.mIsManual = isManual;
		
		mInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived() {			
			@Override
			public void onSuccessful(String text) {
				LogUtils.i("-- 更新 --" + text);

      			 	BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(text);
       			 	if(result != null) {
        				// True leads to the new-version path and false to the up-to-date path; an
        				// unparsable response does neither.
        				if (result.TrueOrFalse) {       	//检测到新版本
                        	if(result.DataTabular != null) { // 数据
    							List<AppVersionInfo> lists = result.getObjectListData(result.DataTabular, AppVersionInfo.class,
    									"NewDataSet_0");
    							if (lists != null && lists.size()>0) {
    								// Only the first row is used, even when the table has several.
    								AppVersionInfo app = lists.get(0);
    								String netVersionName = app.AppVersionCode;
    								String down_url = app.AppDownloadURL;
    								String mode = app.AppUpdateMode;
                                	// The broadcast goes out only when isInputCorrect is false for
                                	// all three values; otherwise nothing is sent, not even the
                                	// up-to-date broadcast.
                                	if (!StringUtils.isInputCorrect(netVersionName)
                                				&&!StringUtils.isInputCorrect(down_url)
                                				&&!StringUtils.isInputCorrect(mode))
                                	{
                                			Intent intent = new Intent();
                                		    intent.setAction("com.beltario.moms.stwy.APP_NEW_VERSION");
                                		    // The same extra key InstallUpdateService.onStart
                                		    // reads for the download address.
                                		    intent.putExtra("downloadurl", down_url);
                                		    intent.putExtra("newVersion", netVersionName);
                                		    intent.putExtra("appMode", mode);
                                		    mContext.sendBroadcast(intent);  
                                		    
                                		    LogUtils.i("-- 有更新 newVersion --" + netVersionName);
                                		    LogUtils.i("-- 有更新 appMode --" + mode);
                                		    LogUtils.i("-- 有更新 down_url --" + down_url);
                                	}
    							}
                    		}
                     	} else {
                     		if(mIsManual) {
                     			Intent intent = new Intent();
                     			intent.setAction("com.beltario.moms.stwy.APP_LATEST_VERSION");
                     			mContext.sendBroadcast(intent);
                     			
                     			LogUtils.i("-- 是最新版本1 --" );
                     		} else {
                     			LogUtils.i("-- 是最新版本2,不提示! --" );
                     		}
                     	}
                	}
            	}

            	// Network or server failures are dropped silently, so a manual check gets no reply
            	// broadcast.
            	@Override
            	public void onFailure(String text) {

            	}
        	});

			// Constructing the manager starts the check, and each later call to
			// UpdateCheckVersionThread sends another request through the same callback.
			UpdateCheckVersionThread();
	}

	
    public void UpdateCheckVersionThread(){  
    	String devoleType = "01";
 
    	final Map<String, String> mMaps = CommonParameter.getNewVersion(localVersionName,devoleType);
    	
    	 mInteraction.sendMessage(null, mMaps,
             "http://tempuri.org/", "CheckAppUpdate",
             "http://service.example/Webservice/BaseInfoSvc.asmx", "http://tempuri.org/CheckAppUpdate");
    } 

}
