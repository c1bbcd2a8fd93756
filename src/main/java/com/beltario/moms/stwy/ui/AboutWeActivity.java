/*
 * Shows the app's version name and offers two buttons that copy an account name to the clipboard
 * after the user confirms. Both buttons pass the same string, read from the app name resource in
 * onCreate, to showCopyDialog. getVersion supplies the displayed version and falls back to a fixed
 * value when the package lookup fails.
 */
package com.beltario.moms.stwy.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;

/**
 * <p>Description：关于我们</p>
 */
public class AboutWeActivity extends BaseActivity implements View.OnClickListener {

    //微信和新浪微博官方账号
    private String mOfficialAccount = null;

    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        setContentView(R.layout.activity_about_we);

        ((TextView) findViewById(R.id.tv_version)).setText("v" + getVersion());

        // Set before the click listeners are attached below, so a copy click never passes a null
        // value.
        mOfficialAccount = getResources().getString(R.string.app_name);

        findViewById(R.id.copy_weibo_official_account).setOnClickListener(this);
        findViewById(R.id.copy_wechat_official_account).setOnClickListener(this);
    }


    /**
     * Public with a single View parameter, the signature a layout XML onClick attribute requires;
     * nothing in this class registers it.
     */
    public void bt_return(View v) {
        finish();
    }


    /**
     * Reads versionName for this package; if the lookup throws, returns "1.0.0", so the screen
     * shows "v1.0.0".
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    @Override
    public void onClick(View v) {
        // Both cases do the same thing; the two buttons differ only in their layout ids.
        switch (v.getId()){
            case R.id.copy_weibo_official_account:
                showCopyDialog(mOfficialAccount);
                break;
            case R.id.copy_wechat_official_account:
                showCopyDialog(mOfficialAccount);
                break;
        }
    }


    /**
     * 弹出确认复制对话框
     */
    private void showCopyDialog(final CharSequence str) {
        // Null or empty text skips the dialog entirely, so nothing is copied and no toast appears.
        if(!TextUtils.isEmpty(str)){
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_prompt_title)//提示框标题
                    .setMessage(R.string.about_copy_official_account_hint)
                    .setNegativeButton(R.string.confirm_button,
                            new DialogInterface.OnClickListener() {// 确定按钮的响应事件
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Runs from the negative button, which carries the confirm
                                    // label; the cancel label sits on the positive button.
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    // Copies the text as plain text to the system clipboard,
                                    // replacing whatever was there.
                                    ClipData clip = ClipData.newPlainText("simple text", str);
                                    cmb.setPrimaryClip(clip);
                                    dialog.dismiss();
                                    showToastor(R.string.about_copy_official_account_success);
                                }
                            })
                    .setPositiveButton(R.string.cancel_button,
                            new DialogInterface.OnClickListener() {// 取消按钮的响应事件
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back dismisses the dialog and reports the key as consumed; any other
                            // key returns false and gets default handling.
                            boolean backBool = false;
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    dialog.dismiss();
                                    backBool = true;
                                    break;
                            }
                            return backBool;
                        }
                    }).create()// 创建
                    .show();// 显示
        }
    }
}
