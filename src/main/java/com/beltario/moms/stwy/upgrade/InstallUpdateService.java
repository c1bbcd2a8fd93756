/*
 * Downloads an update package with the system DownloadManager and opens the package installer for
 * it once the download finishes. onStart registers a completion receiver, then enqueues the
 * download and keeps its id in downloadId. The receiver compares each finished download's id with
 * that one and posts message 17 to install. It also posts message 18 three seconds later to stop
 * the service. The install step launches the installer only if the archive carries this app's
 * package name and signatures, and onDestroy unregisters the receiver.
 */
package com.beltario.moms.stwy.upgrade;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.beltario.moms.stwy.assist.Network;
import com.beltario.utils.FileUtil;

import java.io.File;
import java.util.Arrays;

public class InstallUpdateService extends Service {

	private final String TAG = InstallUpdateService.class.getSimpleName();

	/**
	 * Holds 0 until enqueue returns an id, so a completion broadcast for any download arriving
	 * before then cannot match.
	 */
	private long downloadId = 0;
	private String mSaveName = "BeltaRioStwy.apk";//保存名字

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
			//下载完成的回调
			BroadcastReceiver completeReceiver = new BroadcastReceiver(){
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();

					if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
						long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
							// Only this service's own download leads to the install step, but the
							// delayed stop below is posted for every completion broadcast
							// received, matching or not.
							if (downloadId == completeDownloadId) {
								//安装应用
								mHandler.sendEmptyMessage(17);
							}
							
	                        //然后延迟3秒关闭服务
	                    	mHandler.sendEmptyMessageDelayed(18, 3000);
					}
				}			
			};
			
			@Override	
			public void onStart(Intent intent, int startId) {
				//注册BroadcastReceiver
				IntentFilter inFilter = new IntentFilter();	
				inFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);//下载完成
				//注册下载的回调函数
				registerReceiver(completeReceiver, inFilter);
				
				//获取参数
				String url = intent.getStringExtra("downloadurl");

				// If any check fails nothing is enqueued, and the receiver stays registered until
				// the service is destroyed.
				if(Network.isConnected(this) && url!=null && mSaveName!=null) {
					//启动下载
					downUpdate(url,mSaveName);
				}

			}
			
			@Override
			public void onDestroy() {
				//卸载监听
				unregisterReceiver(completeReceiver);
				super.onDestroy();
			}
			
			private void downUpdate(String updateUrl,String name) {
		    	//从网络下载安装包到本地目录
				
				File file = new File(getSavePath(),name);
				// Clears any earlier package first, since the install step opens the file by this
				// fixed name and would otherwise find the old one.
				if(file.exists()){
					FileUtil.delFolder(file.getPath());			//删除旧的安装包
				}
				    
				DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateUrl));
				// The public Downloads directory (a standard type, as DownloadManager requires), the
				// same directory getSavePath returns. Change both together.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
				
				// The returned id is what the completion receiver matches against.
				downloadId = downloadManager.enqueue(request);

			}
			
			private File getSavePath(){
				return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			}
			
			/**
			 * Returns true only when the archive can be parsed, has at least one signature, names
			 * this app's package and has signatures equal to the installed app's; a missing
			 * installed package gives false.
			 */
			private boolean hasSameSignature(File apk) {
				try {
					PackageManager pm = getPackageManager();
					PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
					if (archive == null || archive.signatures == null || archive.signatures.length == 0
							|| !getPackageName().equals(archive.packageName)) {
						return false;
					}
					PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
					// Arrays.equals compares element by element, so the count and the order of
					// signatures must both match.
					return Arrays.equals(archive.signatures, installed.signatures);
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}
			
			/**
			 * Messages are handled on the thread that created the service, so startActivity and
			 * stopSelf run there.
			 */
			private Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 17:
						//安装应用
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						File mSaveFolder = getSavePath();
        				File file = new File(mSaveFolder,mSaveName);
        				// A failed check skips the installer, and the service still stops when
        				// message 18 arrives.
        				if (!hasSameSignature(file)) {
        					break;
        				}
        				intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                		startActivity(intent);	
						break;
					case 18:
                		// Stopping triggers onDestroy, which unregisters the completion receiver.
                		stopSelf(); //关闭自己
						break;
					default:
						break;
					}				
				}			
			};
			
		}
