/*
 * Connects the Cocos2d-x game to the AccountController login, payment and exit SDK, and to Bugly
 * crash reporting. onCreate starts Bugly and then checkPermissions. Once no permission is
 * outstanding, initSDK registers login and logout callbacks, and these pass the user id and events
 * to the game layer through Cocos2dxHelper. The game calls updateRoleinfo, levelUp and
 * payForProductID, which store role state in shared fields; UI-thread tasks read those fields
 * later for role reports and payments. hasPermissionDismiss holds back login and SDK lifecycle
 * calls until permissions are settled, and the back key is routed into the SDK exit flow.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import app.config.AccountController;
import app.callback2.BooleanCallback;
import app.callback2.ObjectCallback;
import app.callback2.ObjectHandler;
import app.callback2.PayCallback;
import app.sdk.net.AesEncryptor;
import app.sdk.net.Md5Hasher;
import app.sdk.net.RoleInfoUploader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameActivity extends Cocos2dxActivity {

    private static final String TAG = GameActivity.class.getSimpleName();

    /**
     * Set to this in onCreate so the anonymous callbacks below can reach the activity; it is null
     * before onCreate.
     */
    private GameActivity thisActivity = null;

    //0: 创建角色
    //1: 进入游戏
    //2: 角色等级提升
    //3: 角色名称修改
    //4: 完成新手任务
    //5: 游戏开始加载时
    //6: 游戏结束加载时
    private int EVENT_CREATE_ROLE = 0;
    /**
     * Report types passed to submitData and doSubmitRoleData; only CREATE_ROLE, ENTER_GAME and
     * LEVEL_CHANGED get special handling here.
     */
    private int EVENT_ENTER_GAME = 1;
    private int EVENT_LEVEL_CHANGED = 2;
    private int EVENT_NAME_CHANGED = 3;
    private int EVENT_GUIDE_END = 4;
    private int EVENT_LOADING_START = 5;
    private int EVENT_LOADING_END = 6;

    /**
     * Stays empty until the login callback fills it with the numeric SDK user id as text.
     */
    private String mUserId = "";
    /**
     * Sent as game_id in role reports and passed to RoleInfoUploader.
     */
    private String mGameId = "YOUR_GAME_ID";//游戏id
    private boolean mFocused;
    protected static final int REQUEST_CODE_READ_PHONE_STATE = 123;
    private String[] permissionArray = new String[]{};
    private List<String> mPermissionList = new ArrayList<String>();

    /**
     * True while a permission check is pending or something was denied; login, onResume and
     * onPause skip the SDK while it is set.
     */
    private boolean hasPermissionDismiss = false;//是否有权限没有通过

    /**
     * Role state overwritten by updateRoleinfo and levelUp; submitData and payForProductID read
     * whatever values are current when their UI-thread task runs.
     */
    private String mServerId = "0";
    private String mRoleId = "";
    private int mRoleLevel = 0;
    private String mServerName = "";
    private String mRoleName = "0";
    private int mRoleVip = 0;
    private int mTaskId = 0;//新手任务id
    private double mPower = 0;

    /**
     * Hooks with empty defaults for subclasses to override; createLaunchImage returns null here.
     */
    public void createRole() {}
    public void enterGame() {}
    public void exitGame() {}
    protected ImageView createLaunchImage(){
        return null;
    }
    public void removeLaunchImage() {}

    /**
     * Startup order: Bugly is started with the manifest's buglyid meta-data, and any failure, such
     * as missing meta-data, is only printed so startup continues. Cocos2dxHelper.sHA1 and sHA
     * output is logged, then the permission check decides when initSDK runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        try {
            BuglyAgent.initSDK(this,
                    getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("buglyid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG,"SHA1:" + Cocos2dxHelper.sHA1(this));
        Log.d(TAG,"SHA:" + Cocos2dxHelper.sHA(this));
        checkPermissions();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mFocused = hasFocus;
    }

    /**
     * Collects every entry of permissionArray that is not yet granted. The flag is raised before
     * the loop, so the SDK stays idle until the outcome is known. With the array empty as
     * declared, nothing is collected and init runs at once.
     */
    private void checkPermissions() {
        mPermissionList.clear();
        hasPermissionDismiss = true;
        for (int i = 0; i < permissionArray.length; i++) {
            if (ContextCompat.checkSelfPermission(this,permissionArray[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissionArray[i]);
            }
        }

        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            hasPermissionDismiss = false;
            initAfterGotPermisson();
        } else {//请求权限方法
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            // The answer arrives in onRequestPermissionsResult under
            // REQUEST_CODE_READ_PHONE_STATE.
            ActivityCompat.requestPermissions(GameActivity.this, permissions, REQUEST_CODE_READ_PHONE_STATE);
        }
    }

    protected void initAfterGotPermisson(){
        initSDK();
    }

    /**
     * Registers the SDK's login callback pair. onPayResult reports login results and onCancel
     * reports logout; both call back into the game layer.
     */
    private void initSDK(){
        AccountController.init(this, new PayCallback() {
            @Override

            public void onPayResult(String logName, String token, int userId, String sign) {
                // A null sign is only logged. Any other value counts as a completed login.
                if (sign == null) {
                    Log.d(TAG,"onLoginSucess:"+userId);
                } else {
                    //登录成功
                    mUserId = "" + userId;
                    // The game-side user name is the prefix plus the id: userId 42 gives "mly42",
                    // and the game then receives "loginsuccess;mly42".
                    final String userName = "mly" + mUserId ;
                    AccountController.onLoggedIn(thisActivity);
                    Log.d(TAG,"onLoginSuccess2:" + userId);
                    Cocos2dxHelper.sdkSetUserId(userName);
                    //通知游戏层登录成功
                    Cocos2dxHelper.sdkEventCallBack("loginsuccess;" + userName);
                }
            }

            @Override
            public void onCancel() {
                // On logout, the SDK is told first. Then, on the GL thread, the game's user id is
                // cleared and the game restarts so the player must log in again.
                Log.d(TAG,"onLogoutSuccess:");
                AccountController.onLogout(thisActivity);
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        //sdk重连
                        Cocos2dxHelper.sdkSetUserId("");
                        Cocos2dxHelper.sdkRestartGame();
                    }
                });
            }
        }, false);
    }

    public void facebookLogin(){
        Log.d(TAG,"logout:");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void googleplayLogin(){
        Log.d(TAG,"logout:");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void startAIHelp(){
        Log.d(TAG,"logout:");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void trackPurchase(String productId,String currency,String transactionId,float price){
    }
    public void trackCustomEvent(String eventName, String valueToSum) {
    }

    //获取产品信息
    public void getProductInfo(String jStringProductIdsString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Handles only the request code used in checkPermissions. If any result is DENIED, the
     * settings dialog is shown; otherwise SDK init runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_READ_PHONE_STATE:
                // The flag is reset and then raised by any denial, so a fully granted retry clears
                // an earlier denial.
                hasPermissionDismiss = false;//有权限没有通过需要申请
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        hasPermissionDismiss = true;
                    }
                }
                //如果有权限没有被允许
                if (hasPermissionDismiss) {
                    showPermissiosDialog();
                } else{
                    //全部权限通过，可以进行下一步操作。。。
                    initAfterGotPermisson();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 有权限被拒绝时，提示用户去设置中开启
     */
    private void showPermissiosDialog() {
        // The dialog cannot be dismissed, so the user must choose. Cancel ends the process, and
        // Settings opens this app's details page. On return, onRestart runs checkPermissions again
        // because the flag is still set.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("应用缺少必要权限");
        builder.setMessage("为保证游戏正常运行，请点击权限，打开电话权限！");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                System.exit(0);
            }
        });

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    public void login(){
        Log.d(TAG,"login:");
        // Login is ignored until initSDK has run, meaning no permission is outstanding.
        if(!hasPermissionDismiss){
            AccountController.login();
        }
    }

    public void logout(){
        Log.d(TAG,"logout:");
    }

    public void changeAccount(){
        Log.d(TAG,"logout:");
        // When the account switch succeeds, the SDK is told the old account logged out. The new
        // login result then comes through the initSDK callback.
        AccountController.switchAccount(thisActivity, new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Log.d(TAG,"changeUsnSucc");
                    AccountController.onLogout(thisActivity);
                }
            }
        }, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackPressedLogic();
    }

    @Override
    public void onBackPressedLogic() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccountController.exit(thisActivity, new ObjectCallback() {
                    @Override
                    public void onResponse(Object object) {
                        // 退出游戏
                        System.exit(0);
                        // The process is killed in case System.exit returns.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, new ObjectHandler() {
                    @Override
                    public void onResponse(Object object) {
                        Log.d(TAG,"onExitQuit()");
                    }
                }, null);
            }
        });
    }

    //支付
    public void payForProductID(String productId, String name, int aPrice, String orderID){
        // Resolves the charged amount. A product id listed in the table uses the table price and
        // ignores aPrice; any other id uses aPrice. For example, an unlisted id with aPrice 30
        // gives 30.0f, and Math.round gives 30.
        Log.d(TAG,"payForProductID:" + productId + " name:" + name + " orderID:" + orderID);
        Map<String, Float> map = new HashMap<String, Float>();
        map.put( "com.hottw.1", 25.00f );
        map.put( "com.hottw.2", 98.00f );
        map.put( "com.hottw.3", 6.00f );
        map.put( "com.hottw.4", 30.00f );
        map.put( "com.hottw.5", 68.00f );
        map.put( "com.hottw.6", 98.00f );
        map.put( "com.hottw.7", 128.00f );
        map.put( "com.hottw.8", 198.00f );
        map.put( "com.hottw.9", 328.00f );
        map.put( "com.hottw.10", 648.00f );
        map.put( "com.hottw.11", 12.00f );
        map.put( "com.hottw.12", 18.00f );
        map.put( "com.hottw.13", 40.00f );
        map.put( "com.hottw.14", 50.00f );
        float fprice = 1.0f * aPrice;
        if(map.containsKey(productId)){
            fprice = map.get(productId);
        }
        final int formatPrice = Math.round(fprice);
        final String productName = name;
        final String orderId = orderID;
        // The SDK payment runs on the UI thread with the current role fields, a ratio of 100 and
        // the order id as passthrough data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thisActivity.pay(mServerId,mRoleId,mRoleLevel,mServerName,mRoleName,formatPrice,100,productName,orderId);
            }
        });
    }

    private void pay(final String serverId,final String roleId,final int vipLv,final String serverName,final String roleName,final int production_price,int ratio,String productName,String passthrough){
        AccountController.pay(this,serverId, roleId, vipLv, serverName, roleName, passthrough, production_price, ratio, productName,"");
    }



    /**
     * Builds the role report. It returns early when the server id is empty; the default "0" is not
     * empty, so reports are sent even before updateRoleinfo.
     */
    public void submitData(int type){
        String serverId = mServerId;
        if("".equals(serverId))return;
        if(type == EVENT_CREATE_ROLE){
            // Creation time is stored in seconds under the role id, the text "CreateTime" and the
            // server id joined together. For example, role "r1" on server "5" is stored under
            // "r1CreateTime5".
            int createTime = getUnixTimeStamp();
            String sCreateTime = "" + createTime;
            //创建时间记录下
            Cocos2dxLocalStorage.setItem(mRoleId + "CreateTime" + mServerId, sCreateTime);
        }
        String roleId = mRoleId;
        JSONObject json = new JSONObject();
        String info;
        try {
            json.put("user_id",mUserId.toString().trim());
            json.put("game_id",mGameId.toString().trim());
            json.put("ServerId",mServerId.toString().trim());
            json.put("ServerName",mServerName.toString().trim());
            json.put("RoleId",roleId.trim());
            json.put("RoleName",mRoleName.toString().trim());
            json.put("RoleLevel","" + mRoleLevel);
            json.put("RoleVipLv","" + mRoleVip);
            // The object is wrapped in a one-element JSON array. If building it fails, an empty
            // array is sent instead.
            info = "[" + json.toString() + "]";
        } catch (JSONException e) {
            e.printStackTrace();
            info = "[]";
        }

        Log.d(TAG,"doSubmitRoleData:" + info);
        // 角色数据用apikey加密，并以md5签名后上报
        String apiKey = "TEST_API_KEY_016";
        String data  = "";
        try {
            // The UTF-8 bytes are encrypted with the same key string given as both arguments. If
            // the charset lookup fails, data stays empty and is still uploaded.
            data = AesEncryptor.getInstance(apiKey,apiKey).encrypt(info.getBytes("UTF8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The signature is the MD5 of "data=", the ciphertext, "apikey=" and the key, joined with
        // no separator. It is uploaded with the game id and the "md5" label.
        String strEncrypt = "data=" + data + "apikey=" + apiKey;
        String md5 = Md5Hasher.md5(strEncrypt);
        RoleInfoUploader.uploadRoleInfo(data,mGameId,"md5",md5);
    }

    public void doSubmitRoleData(int type){
        // The type is copied into a final local so the anonymous Runnable can capture it.
        // submitData then reads the role fields when the task runs, not when it is posted.
        final int finalType = type;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thisActivity.submitData(finalType);
            }
        });
    }

    public void levelUp(int level){
        Log.d(TAG,"levelUp" + level);
        // The level is stored before the SDK update and the report, so both use the new value.
        mRoleLevel = level;
        AccountController.updateRoleLevel(mServerId,mServerName,mRoleName,mRoleLevel);
        doSubmitRoleData(EVENT_LEVEL_CHANGED);
    }

    public void updateRolePower(double power){
        mPower = power;
    }

    /**
     * Replaces the whole role snapshot before reporting. On enter-game, Bugly reports are tagged
     * with the user id and server id joined by a colon: user "42" on server "7" gives "42:7".
     */
    public void updateRoleinfo(int type,String serverId,String roleId,int level,String serverName,String roleName,int vipLv,int taskId){
        mServerId = serverId;//服务器id
        mRoleId = roleId;//玩家id
        mRoleLevel = level;//玩家等级
        mServerName = serverName;//服务器名字
        mRoleName = roleName;//玩家名字
        mRoleVip = vipLv;//玩家vip
        mTaskId = taskId;//新手任务
        if(type==EVENT_ENTER_GAME)
        {
            BuglyAgent.setUserIdentifier(mUserId + ":" + mServerId);
        }
        doSubmitRoleData(type);
    }

    //获取到时间戳
    private int getUnixTimeStamp() {
        // Milliseconds are divided down to whole seconds and then cast to int.
        return (int) (System.currentTimeMillis() / 1000);  //获取毫秒时间，转为秒。
    }

    /**
     * The SDK gets resume and pause calls only once no permission is outstanding, so it is never
     * called before initSDK.
     */
    @Override
    protected void onResume() {
        Log.d(TAG,"onResume()");
        super.onResume();
        if(!hasPermissionDismiss){
            AccountController.onResume(thisActivity);
        }
    }
    @Override
    protected void onPause() {
        Log.d(TAG,"onPause()");
        super.onPause();
        if(!hasPermissionDismiss){
            AccountController.onPause(thisActivity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The back key is consumed on both down and up, so it never reaches super.dispatchKeyEvent.
     * Only the up event starts the exit flow, once per press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        if(keyCode == KeyEvent.KEYCODE_BACK){
            final int action = event.getAction();
            if (action == KeyEvent.ACTION_UP)
            {
                onBackPressedLogic();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs the check again after returning from another screen, such as settings, but only while a
     * permission is still outstanding.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(hasPermissionDismiss){
            checkPermissions();
        }
    }
}
