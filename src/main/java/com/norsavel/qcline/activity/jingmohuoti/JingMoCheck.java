/*
 * Runs a silent face-liveness capture and then an identity verification of the name and ID number
 * passed in the launching intent, and returns the outcome to the caller. onCreate shows the
 * start-page and bottom-button fragments and initializes the CTID library. The button launches the
 * liveness activity for a result, which lands in onActivityResult. A failed or cancelled capture
 * goes back to the start page with its result code. A successful one is Base64-encoded into the
 * static photoData and passed to startCheck, whose two chained library calls end in authBack,
 * which sets the result, posts a sticky event and finishes.
 */
package com.norsavel.qcline.activity.jingmohuoti;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;

import cn.anicert.lib_identify.identification.CtidAuthService;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.jingmohuoti.fragment.BottomButtonFragment;
import com.norsavel.qcline.activity.jingmohuoti.fragment.ResultFragment;
import com.norsavel.qcline.activity.jingmohuoti.fragment.StartPageFragment;
import com.norsavel.qcline.bean.IdCheckBean;
import com.norsavel.qcline.utils.BitmapUtils;
import com.jalletec.ctid.mylibrary.CTID_interfacce;
import com.jalletec.ctid.mylibrary.ResultCallback;
import com.jalletec.ctid.mylibrary.ResultVo;
import com.jalletec.ctid.mylibrary.UserInfo;
import com.sensetime.liveness.silent.SilentLivenessImageHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JingMoCheck extends FragmentActivity {
    /**
     * Key for the liveness activity's non-OK result code, which StartPageFragment reads from its
     * arguments to pick an error message.
     */
    public static final String EXTRA_RESULT_CODE = "extra_result_code";

    private StartPageFragment mStartPageFragment = null;
    private BottomButtonFragment mBottomButtonFragment = null;
    private ResultFragment mResultFragment = null;

    final String ORGANIZE_ID = "YOUR_ORGANIZE_ID";
    final String APP_ID      = "YOUR_APP_ID";
    final String APPKEY = "YOUR_APP_KEY";
    final String APPSECRET = "YOUR_APP_SECRET";
    /**
     * These static fields outlive the activity instance, so values from one verification stay
     * visible to the next until overwritten. randomNumber and businessSerialNumber are filled by
     * the apply step in startCheck, and businessSerialNumber is read by the verify step.
     */
    static String randomNumber = "";
    static String businessSerialNumber = "";
    static String authCode = "";
    static String authMode2 = "0x42";
    static String idcardAuthData = "";
    static String ctidInfo = "";
    /**
     * Filled with the intent's name and ID number only after the apply step succeeds, then passed
     * to the verify call.
     */
    UserInfo userInfo = new UserInfo();
    static String photoData = "";
    CtidAuthService authService ;


    //是否为结果页面
    public static final int STATE_START = 0;
    /**
     * BottomButtonFragment receives this value under EXTRA_STATE and shows the start label for 0
     * and the retry label for anything else.
     */
    public static final int STATE_RESULT = 1;
    private String userDentityId;
    private String userName;
    static void exec(Runnable runnable) {
        ExecutorService service = Executors.newCachedThreadPool();
        service.submit(runnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The requestWindowFeature call above must run before content is set, or the framework
        // throws.
        setContentView(R.layout.activity_check_jingmo);
        // The launch intent's extras are merged into each fragment's arguments, and switchFragment
        // also adds EXTRA_STATE to this same intent object.
        switchFragment(STATE_START, getIntent());
        Intent intent = this.getIntent();
        userDentityId = intent.getStringExtra("userDentityId");
        userName = intent.getStringExtra("userName");
        Log.i("qqqq接受活体传值",""+userName+"     "+userDentityId);
        //初始化成话库方法
        CTID_interfacce.CTID_init(APPKEY,APPSECRET ,this,new ResultCallback() {
            // The init result is only logged; nothing waits on it before startCheck runs.
            public void onResult(ResultVo resultVo) {
                Log.e("debug",""+resultVo.getResultMsg());
                Log.e("debug",""+resultVo.getResultCode());
                Log.e("debug",""+resultVo.getResult());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode decides the branch; requestCode is not checked. For a user cancel,
        // RESULT_CANCELED is 0, which StartPageFragment maps to its canceled message.
        if (resultCode != RESULT_OK) {
            // A result without data still needs an Intent to carry the code into the fragment
            // arguments.
            if (null == data) {
                data = new Intent();
            }
            data.putExtra(EXTRA_RESULT_CODE, resultCode);
            switchFragment(STATE_START, data);
        }else {
             byte[] imageData = SilentLivenessImageHolder.getImageData();
             // With no image data, photoData stays empty, so no earlier run's photo is verified
             // or returned.
             photoData = "";
             if(imageData != null && imageData.length > 0){
                 // Scaling by 0.4 on both axes shrinks the frame before encoding, so the Base64
                 // string sent for verification is smaller. For example, 1000x800 becomes 400x320.
                 Bitmap bitmap = BitmapFactory.decodeByteArray(imageData,0,imageData.length);
                 Matrix matrix = new Matrix();
                 matrix.setScale(0.4F, 0.4F);
                 Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                 photoData = BitmapUtils.bitmapToBase64(scaledBitmap);
                 // Integer division truncates, so a size of 51300 from BitmapUtils.imageSize logs
                 // as 50.
                 int sizeKb = BitmapUtils.imageSize(photoData)/1024;
                 Log.i("qqqqq64图片大小",""+sizeKb);
           }
             // Verification starts even when no image was captured, in which case photoData is the
             // empty string.
             startCheck();
        }

    }


    /**
     * Makes two asynchronous library calls in sequence: the apply request, then the verify request
     * using its serial number, but only if apply returns "10000". Any other code from either call
     * goes straight to authBack with an empty photo, so the photo is returned only when both calls
     * return "10000".
     */
    private void startCheck(){
        //申请认证
        CTID_interfacce.CTID_getCtidVerifyApply(authMode2, new ResultCallback() {
            public void onResult(ResultVo resultVo) {
                if(resultVo.getResultCode().equals("10000")){
                    randomNumber = resultVo.getRandomNumber()+"";
                    businessSerialNumber = resultVo.getBusinessSerialNumber()+"";
                    Log.e("debug认证申请", "randomNumber:"+randomNumber);
                    Log.e("debug认证申请", "businessSerialNumber:"+businessSerialNumber);
                    //姓名
                    userInfo.setUserName(userName);
                    //证件号码
                    userInfo.setCardNo(userDentityId);
                    //认证
                    CTID_interfacce.CTID_getCtidVerify(businessSerialNumber, authCode, authMode2, idcardAuthData,photoData,userInfo, new ResultCallback() {
                        public void onResult(ResultVo resultVo) {
                            // Comparing from the literal side means a null result code falls into
                            // the else branch.
                            if("10000".equals(resultVo.getResultCode())){
                                Log.e("debug认证", "success:"+resultVo.getSuccess()+"");
                                authBack(resultVo.getResultCode(),resultVo.getResultMsg(),photoData);
                            }else{
                                authBack(resultVo.getResultCode(),resultVo.getResultMsg(),"");
                            }
                            // finish() in authBack only schedules the close, so these logs still
                            // run afterward.
                            Log.e("debug认证", resultVo.getResult()+"  ");
                            Log.e("debug认证", "msg:"+resultVo.getResultMsg());
                            Log.e("debug认证", "code:"+resultVo.getResultCode());
                        }
                    });
                }else{
                    authBack(resultVo.getResultCode(),resultVo.getResultMsg(),"");
                }

                Log.e("debug认证申请", resultVo.getResult()+"");
                Log.e("debug认证申请", "msg:"+resultVo.getResultMsg());
                Log.e("debug认证申请", "code:"+resultVo.getResultCode());

            }
        });

    }

    /**
     * Returns code, message and photo both as an activity result and as a sticky EventBus event,
     * so a subscriber that registers after this post still receives the last IdCheckBean. The
     * photo extra key is "phothData" as spelled here.
     */
    private void authBack(String code,String message ,String photoData){
        Intent intent = new Intent();
        intent.putExtra("code",code);
        intent.putExtra("msg",message);
        intent.putExtra("phothData",photoData);
        setResult(RESULT_OK, intent);
        // 首页 HomePageFragment 订阅此粘性事件，回调页面的 biometricsCallBack
        EventBus.getDefault().postSticky(new IdCheckBean(code, message, photoData));
        // Ends the activity so the caller's onActivityResult receives the intent set above.
        finish();
    }
    /**
     * Always replaces both the top and bottom containers. The fragment instances are created once
     * and reused, and new extras are merged into their existing arguments rather than replacing
     * them.
     */
    private void switchFragment(int state, @Nullable Intent intent) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (state) {
            case STATE_START: {
                if (mStartPageFragment == null) {
                    mStartPageFragment = new StartPageFragment();
                }
                setFragmentArguments(mStartPageFragment, intent);
                transaction.replace(R.id.layout_top, mStartPageFragment);
                break;
            }

            case STATE_RESULT:
                if (mResultFragment == null) {
                    mResultFragment = new ResultFragment();
                }
                setFragmentArguments(mResultFragment, intent);
                transaction.replace(R.id.layout_top, mResultFragment);
                break;

            default:
                break;
        }

        if (mBottomButtonFragment == null) {
            mBottomButtonFragment = new BottomButtonFragment();
        }
        if (null == intent) {
            intent = new Intent();
        }
        // The passed intent itself is modified, so the caller's Intent, such as the launch intent
        // in onCreate, gains this extra.
        intent.putExtra(BottomButtonFragment.EXTRA_STATE, state);
        setFragmentArguments(mBottomButtonFragment, intent);
        transaction.replace(R.id.layout_bottom, mBottomButtonFragment);

        // Allows the commit even after state was saved, which can happen when onActivityResult
        // runs; in exchange, this change may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Does nothing when the intent, its extras, the fragment or its arguments are null.
     * AbstractFragment's constructor gives each fragment here an empty Bundle, so the last check
     * passes for them.
     */
    private void setFragmentArguments(Fragment fragment, Intent intent) {
        if (null == intent) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (null == extras) {
            return;
        }

        if (null == fragment) {
            return;
        }

        if (null == fragment.getArguments()) {
            return;
        }

        // putAll adds to existing keys, so values from an earlier switch stay unless overwritten;
        // an old EXTRA_RESULT_CODE remains until a new one arrives.
        fragment.getArguments().putAll(extras);
    }
}
