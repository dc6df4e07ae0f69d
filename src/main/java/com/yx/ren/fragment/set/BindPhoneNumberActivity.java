/*
 * Binds a phone number to the account whose nick and password are stored in shared preferences.
 * BindButtonClick checks connectivity and input length, shows a progress dialog, then starts a
 * worker thread that calls registerWithExistedUser and, if that returns 0, logs in again with the
 * same credentials. The worker reports the outcome as message code 0, 400 or 401 to the handler,
 * which shows a toast and dismisses the dialog. The errCode field is shared between them: the
 * worker writes it before sending, and the handler reads it.
 */
package com.yx.ren.fragment.set;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.social.MobileUserMgr;
import com.yx.ren.constant.Constant;
import com.yx.ren.utils.BaseActivity;
import com.yx.ren.utils.CommonSettingProvider;

/**
 * 绑定手机号
 */
public class BindPhoneNumberActivity extends BaseActivity {
    private EditText mPhoneNumberEdit;
    MobileUserMgr  mMobileUserMgr;
    /**
     * Holds the login result for message 400 and the bind result for message 401.
     */
    int errCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        mPhoneNumberEdit=(EditText)findViewById(R.id.edit_phoneNumber_bind);
        mMobileUserMgr = MobileUserMgr.getInstance();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Marks car info as updated every time this screen resumes.
        CommonSettingProvider.CarInfo.setCarInfoUpdate(
                getApplicationContext(), true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
    public void BindButtonClick(View view){
        if(! IsHaveInternet(getApplication())){
            showToastShort("请检查网络连接");
            return;
        }
        // Only the character count is checked, so any 11 characters pass, digits or not.
        if(mPhoneNumberEdit.getText().length()!=11){
            showToastShort("请输入正确的手机号");
            return;
        }
        // The dialog is shown before the thread starts because every message the handler receives
        // ends in endloading.
        beginloading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String phoneNum=mPhoneNumberEdit.getText().toString();
                UserInfo userInfo= SharedPreUnit.getInstance(getApplicationContext()).getUserInfo();
                // A return of 0 means the bind succeeded; any other value skips the login and is
                // reported through message 401.
                int eCode= mMobileUserMgr.registerWithExistedUser( userInfo.getNick(),userInfo.getPwd(),phoneNum);
                if(eCode==0){
                    errCode = mMobileUserMgr.login(userInfo.getNick(), userInfo.getPwd());
                    if(errCode == Constant.LOGIN_SUCCESS){
                        handler.sendEmptyMessage(0);
                    }else{
                        handler.sendEmptyMessage(400);
                    }
                }else {
                    // Copies the bind code into the shared field so the handler's 401 branch can
                    // choose its text.
                    errCode = eCode;
                    handler.sendEmptyMessage(401);
                }


            }
        }).start();
    }
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so toasts
     * and finish run on the UI thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            //登录成功之后
            if(msg.what == Constant.LOGIN_SUCCESS){
                CommonSettingProvider.MainSet.setLoginStatus(BindPhoneNumberActivity.this, true);
                showToastShort("绑定成功");
                finish();
            }
            //登录异常
            if(msg.what == 400){
                //返回值错误
                if(errCode == Constant.USER_NOT_EXISTS){
                    showToastShort("用户不存在");
                }else if(errCode == Constant.PASSWORD_ERROR){
                    showToastShort("密码错误");
                }else if(errCode == 1){
                    // Code 1 is shown as an empty response from the server.
                    showToastLong("登录时出错，返回信息为空!");
                }else if(errCode == Constant.PHONENUMBER_EXISTS){
                    showToastShort("手机号已被绑定");
                }else{
                    showToastShort("登录，未知错误");
                }
            }
            if(msg.what == 401){
                if(errCode == Constant.PHONENUMBER_EXISTS){
                    showToastLong("手机号已存在!");
                }else if(errCode == 1){
                    showToastLong("绑定手机号时出错，返回信息为空!");
                }else{
                    showToastShort("绑定手机号失败");
                }
            }
            // This runs for every message, so the dialog is closed on success and on failure
            // alike.
            endloading();
        };
    };
    private ProgressDialog progressDialog;
    @Override
    protected void beginloading() {
        // A new dialog is created on each call, and endloading dismisses only the most recent one.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("登录中...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected void endloading() {
        // The null check covers endloading being called before beginloading has ever run.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }
    public static boolean IsHaveInternet(final Context context) {
        // Stays false when there is no active network or when any exception is thrown during the
        // lookup.
        boolean bisConnFlag = false;
        try {
            ConnectivityManager manger = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manger.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                bisConnFlag = true;
            }
        } catch (Exception re) {
        }
        return bisConnFlag;
    }
}
