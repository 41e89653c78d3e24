/*
 * Hosts a Unity game as an Android activity and connects it to a login and payment SDK
 * (CmgeSdkManager), Facebook sharing and game requests, Adjust attribution, Tencent XG push and
 * the statistics events sent through PhoneUpdate. onCreate reads an optional debug JSON file
 * before it configures these SDKs, so that file's flags can change the log output, the Adjust
 * environment, the push account and the floating controller. Public methods such as Recharge,
 * AsyncRecharge and OnlaunchLoginActivity start SDK flows whose callbacks later report back to the
 * game through UnitySendMessage as hand-built JSON strings. Static fields carry login and payment
 * context from those calls to their later callbacks and to the logout and hack-app events. The
 * lifecycle methods forward resume, pause and destroy to each SDK.
 */
package com.peldevik.gplay.rod;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.delta.popup;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPro;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.unity3d.player.UnityPlayer;
import com.solvefen.phoneupdate.PhoneUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import ru.lenovo.banner_2;

public class MainActivity extends MyActivity {
    /**
     * Set to this activity in onCreate. Several methods test it for null before calling the SDK,
     * so a call made before onCreate gets their 0 or empty return.
     */
    static Context mContext = null;

    /**
     * Controls whether onResume and onPause show and hide the floating SDK controller. It starts
     * true and can be changed by the debug file's ShowDragon key or by HideDragonController and
     * ShowDragonController.
     */
    private boolean bShowDragonIcon = true;
    /**
     * Non-null only when the debug file contains an XGAccount key. initXG then registers push
     * under that account instead of using the account-less overload.
     */
    private String XGAccount = null;

    /**
     * Set only by the debug file's AdjustSandbox key. onCreate reads it to choose the Adjust
     * environment, so ReadDebugFile must run before that choice.
     */
    private boolean bAdjustSandbox = false;

    /**
     * Filled asynchronously by a push registration success callback. GetXGToken returns the empty
     * string until registration succeeds.
     */
    private String mXGToken = "";// Token

    /**
     * Registered in initXG and unregistered in onDestroy, so those two calls must stay paired.
     */
    private MsgReceiver updateListViewReceiver;

    static boolean AppsFlyerEnableFlag = false;
    /**
     * Created in initXG before registerPush is called, because both registration callbacks obtain
     * their messages from it.
     */
    private Handler XGhandler = null;

    /**
     * These three identifiers are read in onCreate before the advertising ID thread starts, and
     * that thread embeds them in its JSON result.
     */
    private  String SecureAndroidID = "";
    private  String DeviceID = "";
    private  String MacAddress = "";
    private  String AdvertisingId = "";

    /**
     * Stays null until getGoogleADIDRunnable succeeds on its worker thread. GetMobileIDInfo
     * returns an empty string until then.
     */
    private  String AdvertisingIdInfoText = null;

    /**
     * Records which Facebook operation was started most recently. InviteFriendsToFB and
     * FetchMyFriendsFromFB set it.
     */
    private enum FacebookAction{
        kNone,
        kFetch_UserInfo,
        kInvite_Frineds,
        kFetch_MyFrineds,
        kShare_To_Facebook,
    }
    private FacebookAction facebookAction = FacebookAction.kNone;

    private String FaceBookToken = "";

    /**
     * Facebook permission names. getMissingPermissions returns a copy of the whole list.
     */
    private static final List<String> PERMISSIONS = new ArrayList<String>() {
        {
            add("user_likes");
            add("read_stream");
            add("user_friends");
            add("user_photos");
            add("public_profile");
            add("read_friendlists");
            add("offline_access");
        }
    };

    /**
     * Created in onCreate and shared by the share dialog and the game-request dialog.
     * onActivityResult passes every activity result to it, and that is how those dialogs'
     * callbacks are triggered.
     */
    private CallbackManager callbackManager;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;

    /**
     * Set to 1 when the login SDK's user name contains FACEBOOK, otherwise 0. The value is copied
     * into the login JSON sent to the game.
     */
    public static int IsFacebookUser = 0;

    /**
     * These three statics hold the last login callback's arguments so that the runnable in
     * FetchFacebookUserinfo can pass them on after it moves to the UI thread.
     */
    public static int resultCode = 0;
    public static String resultDescription = "";
    public static LoginResult loginResult = null;

    /**
     * Both stay at their previous values, initially empty, unless a valid access token exists when
     * FetchFacebookUserinfo runs.
     */
    public static String FacebookUserId = "";
    public static String FacebookUserName = "";

    /**
     * Payment context saved by AsyncRecharge and read back in its pay callback. Because these
     * fields are static, a second AsyncRecharge made before the first callback arrives replaces
     * the values that the first callback reports.
     */
    public static String serverId = "";
    public static String serverName = "";
    public static String roleId  = "";
    public static String roleName = "";
    public static float currencyAmount = 0.0f;
    public static float virtualCurrencyAmount = 0.0f;

    /**
     * Set by MTAEvent_Track_Login. onDestroy sends a logout event only when Login_roleID is
     * non-empty, and MTAEvent_Track_HackApp attaches all four values to its event.
     */
    public static String Login_roleID = "";
    public static String Login_roleName ="";
    public static String Login_serverID = "";
    public static String Login_level ="";

    /**
     * Only logs the message's what code.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogError(String.format("handleMessage msg is=%d", msg.what));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both of these calls run before super.onCreate and before the debug file is read.
        banner_2.lenovo(this);

        popup.Start(this);

        Log.e("<Dark>", "11111111111111111111111111111");
        super.onCreate(savedInstanceState);
        Log.e("<Dark>", "222222222222222222222222222");

        // Must be set before the Facebook initialisation and before the advertising ID thread,
        // which passes it to AdvertisingIdClient.
        mContext = this;

        FacebookSdk.sdkInitialize(mContext.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // Reads the debug file at this point so that its flags affect the Adjust environment below
        // and the account used by initXG. LogError calls made before this line follow
        // PhoneUpdate's default debug setting.
        ReadDebugFile();

        Log.e("<Dark>", "3333333333333333333333333");
        //打印签名 hash 值
        try{
            // Logs a Base64 SHA-1 digest of each signing certificate, which is the key-hash form
            // Facebook's app settings use. Either failure only logs, and startup continues.
            String packageName = mContext.getPackageName();
            Log.e("<Dark>", "44444444444444444444");
            PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Log.e("<Dark>", "5555555555555555555");
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogError("KeyHash:"+ Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
            Log.e("<Dark>", "6666666666666666666666");
        }catch(PackageManager.NameNotFoundException e){
            LogError("77777777777"+e);

        }catch(NoSuchAlgorithmException e){
            LogError("88888888888888888888"+e);
        }
        Log.e("<Dark>", "99999999999999999999");

        // A debug file with AdjustSandbox set to 1 selects the sandbox environment. A missing file
        // or a missing key leaves production.
        String environmentString = bAdjustSandbox ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

        AdjustConfig adjustConfig = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environmentString);
        adjustConfig.setLogLevel(LogLevel.VERBOSE);
        LogError("1212121212");
        adjustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                LogError("AdjustAttribution: " + attribution.toString());
            }
        });
        LogError("131313");
        // Starts Adjust with the config built above. onResume and onPause later forward the
        // lifecycle to it.
        Adjust.onCreate(adjustConfig);
        LogError("141414");



        SecureAndroidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        LogError("151515");

        // getDeviceId needs the READ_PHONE_STATE permission and may return null on devices without
        // telephony.
        DeviceID = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        LogError("161616");

        try
        {
            // The NullPointerException catch covers a null WifiManager or null connection info.
            // The log lines inside the try print only when debug output is on.
            MacAddress = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            LogError("--->mobileAppTracker secureAndroidId:"+SecureAndroidID);
            LogError("--->mobileAppTracker deviceId:"+DeviceID);
            LogError("--->mobileAppTracker strMacAddress:"+MacAddress);

        }
        catch(NullPointerException e)
        {
            LogError("171717"+e);

        }
        // The advertising ID lookup blocks on Google Play services, so it runs on its own thread.
        // It must start after the three identifiers above are set, because it copies them into its
        // JSON.
        new Thread(new getGoogleADIDRunnable()).start();

        // Registers the push receiver and handler that onDestroy and the push callbacks depend on,
        // so it must run during creation.
        initXG();

        PhoneUpdate.MTAEvent_Track("MTAEvent_AppStart");

        StartPhoneUpdate();

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // outState is only tested for null, and the method logs when it is not.
        if(outState != null) {
            LogError("onSaveInstanceState ==========");
        }
    }
    
    @Override
    protected void onDestroy() {
    	// Reports the quit event first. A logout event follows only if a role was recorded through
    	// MTAEvent_Track_Login during this run.
    	PhoneUpdate.MTAEvent_Track("MTAEvent_AppQuit");

        if(Login_roleID != null && Login_roleID.length() > 0)
        {
            MTAEvent_Track_Logout(Login_roleID,Login_roleName,Login_serverID,Login_level);
        }

        LogError("onDestroy");

        if (mContext != null)
        {
            LogError("onGameQuit");
            // Tells the login SDK that the game is quitting, while the activity still exists,
            // before super.onDestroy.
            CmgeSdkManager.getInstance().onGameQuit(mContext);
        }

        // Pairs with registerReceiver in initXG.
        unregisterReceiver(updateListViewReceiver);
        super.onDestroy();



        LogError("onDestroy ==========");

    }

    /**
     * Shows the floating controller before super.onResume, using the same arguments 0 and 300 as
     * ShowDragonController, and only while bShowDragonIcon is true. It then resumes push,
     * statistics and Adjust tracking.
     */
    protected void onResume()
    {
        if (mContext != null)
        {
            if(bShowDragonIcon)
            {
                CmgeSdkManager.getInstance().showDragonController(mContext, 0, 300);
            }

        }
        super.onResume();

        XGPushManager.onActivityStarted(this);
        StatService.onResume(this);

        LogError("onResume =================================");


        Adjust.onResume();


    }

    /**
     * Mirrors onResume: it hides the controller under the same flag and pauses push, statistics
     * and Adjust tracking.
     */
    protected void onPause()
    {
        if (mContext != null)
        {
            if(bShowDragonIcon)
            {
                CmgeSdkManager.getInstance().hideDragonController(mContext);
            }

        }
        super.onPause();

        XGPushManager.onActivityStoped(this);
        StatService.onPause(this);
        LogError("--->mobileAppTracker secureAndroidId:"+SecureAndroidID);


        Adjust.onPause();
    }
    
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // launched the activity.
        setIntent(intent);
    }
    
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Static, so it holds no implicit reference to the activity. The constructor ignores its
     * argument, and handleMessage only defers to the default Handler behaviour, so the push
     * callbacks' messages cause no action.
     */
    private static class HandlerExtension extends Handler {
        HandlerExtension(MainActivity activity)
        {
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        };
    }
    
    /**
     * Registered for the UPDATE_LISTVIEW action in initXG. onReceive has no body, so those
     * broadcasts cause no action.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    private class SessionStatusCallback {
        public void call()
        {
            LogError("SessionStatusCallback ===============");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                             Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // For request code 1001 the response code, purchase data and signature are read
                // from the result intent into locals.
                if(requestCode==1001){
                            int responseCode=data.getIntExtra("RESPONSE_CODE",0);
                            String purchaseData=data.getStringExtra("INAPP_PURCHASE_DATA");
                            String dataSignature=data.getStringExtra("INAPP_DATA_SIGNATURE");


                        }


        LogError("onActivityResult    ========================="+data);

                // Every result is passed to Facebook's callbackManager, which routes share and
                // game-request outcomes to the callbacks registered in ShareToFacebook and
                // InviteFriendsToFB.
                callbackManager.onActivityResult(requestCode, resultCode, data);
 }


    /**
     * Prints only when PhoneUpdate.IsDebug() returns 1, which the debug file's ShowLog key can
     * set. Otherwise the message is discarded.
     */
    public static final void LogDebug(final String str)
    {
        if(PhoneUpdate.IsDebug() == 1) {
            Log.d("<Dark>", str);
        }
    }
    /**
     * Same gate as LogDebug but logs at error level. Nearly all diagnostics in this class go
     * through it, so without ShowLog set to 1 they stay silent.
     */
    public static final void LogError(final String str)
    {
        if(PhoneUpdate.IsDebug() == 1) {
            Log.e("<Dark>", str);
        }
    }

    /**
     * Returns a new list holding every entry in PERMISSIONS, so a caller can change it without
     * touching the static list.
     */
    private List<String> getMissingPermissions()
    {
        LogError("getMissingPermissions ============ ");
        return new ArrayList<String>(PERMISSIONS);
    }

    /**
     * Always returns false.
     */
    private boolean sessionHasNecessaryPerms()
    {
        LogError("sessionHasNecessaryPerms ============ ");
        return false;
    }

    private void initCustomPushNotificationBuilder(Context context)
    {
        // Looks up the drawable by name at runtime. getIdentifier returns 0 when no such resource
        // exists, and that value is then used for every icon slot below.
        int iconId = getResources().getIdentifier("wxsharefriend", "drawable", getPackageName());
        LogError("initCustomPushNotificationBuilder : " + iconId);
        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
        // 4 is RingtoneManager.TYPE_ALARM. The values 2 and 32 match Notification.DEFAULT_VIBRATE
        // and Notification.FLAG_NO_CLEAR.
        build.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), 4))
                .setDefaults(2)
                .setFlags(32);
        build.setLayoutId(R.layout.notification);
        build.setLayoutTextId(R.id.content);
        build.setLayoutTitleId(R.id.title);
        build.setLayoutIconId(R.id.icon);
        build.setLayoutIconDrawableId(iconId);
        build.setIcon(iconId);
        build.setLayoutTimeId(R.id.time);
        build.setNotificationLargeIcon(iconId);
        // Registers this builder under id 1 with the push SDK.
        XGPushManager.setPushNotificationBuilder(this, 1, build);
    }

    /**
     * Saves the payment context in statics, sends a recharge statistics event, then starts the SDK
     * payment only when feepointIDs is non-empty. It returns 1 once the payment is started, and -2
     * for an empty fee point or a caught exception. The real outcome arrives later in onPayFinish,
     * which ends by sending OnReceiveCMGEPayInfo to the game.
     */
    public int AsyncRecharge(final String serverIDs, final String serverNames, final String roleIDs,
                            final String roleNames, final String feepointIDs, final String titles,
                            final String callbackInfos, final float currencyAmounts, final float virtualCurrencyAmounts) {

        serverId = serverIDs;
        serverName = serverNames;
        roleId  = roleIDs;
        roleName = roleNames;
        currencyAmount = currencyAmounts;
        virtualCurrencyAmount = virtualCurrencyAmounts;

        // These properties are filled before the try block below, so the catch at the end does not
        // cover this section.
        Properties eventParam = new Properties();

        eventParam.setProperty("name", "OK");

        eventParam.setProperty("serverId", serverIDs);
        eventParam.setProperty("serverName", serverNames);
        eventParam.setProperty("roleId",roleIDs);
        eventParam.setProperty("roleName", roleNames);
        eventParam.setProperty("feePointId",feepointIDs);
        eventParam.setProperty("currencyAmount",String.valueOf(currencyAmounts));
        eventParam.setProperty("virtualCurrencyAmount",String.valueOf(virtualCurrencyAmounts));
        PhoneUpdate.MTAEvent_Track("MTAEvent_CMGE_Recharge", eventParam);

        LogError("AsyncRecharge : serverId="+serverIDs + "serverName="+serverNames+
                "roleId="+ roleIDs+ "roleName="+ roleNames+ "feePointId=" +feepointIDs+
                "title=" + titles +"callBackInfo="+callbackInfos
                +"currencyAmount"+currencyAmounts+"virtualCurrencyAmount"+virtualCurrencyAmounts);
            try {
            // A null or empty fee point skips the SDK and reports status -2 to the game at once.
            if(feepointIDs != null && !feepointIDs.equals("")) {
            CmgeSdkManager.getInstance().pay(this, serverIDs,
                        serverNames, roleIDs,
                        roleNames, feepointIDs, titles,callbackInfos,
                        new CmgePayListener() {
                            @Override
                            public void onPayFinish(PayCallbackInfo callbackInfo) {
                                String payInfo = null;

                                // Any missing field collapses into a fixed reply with status -2
                                // and fee point 0, so the game always receives the same three
                                // keys.
                                if(callbackInfo == null || callbackInfo.desc == null || callbackInfo.feePointId == null) {
                                    PhoneUpdate.MTAEvent_Track("MTAEvent_CMGE_RechargeBad1");
                                    if(callbackInfo == null) {
                                        LogError("onPayFinish ERROR callback is NULL");
                                    }
                                    if(callbackInfo != null && callbackInfo.desc == null) {
                                        LogError("onPayFinish ERROR desc is NULL");
                                    }
                                    if(callbackInfo != null && callbackInfo.feePointId == null) {
                                        LogError("onPayFinish ERROR feePointId is NULL");
                                    }

                                    payInfo = "{\"statusCode\":\""+"-2"+"\",\"desc\":\""+"param invaild"+"\",\"feePointId\":\""+"0"+"\"}";
                                }
                                else {
                                    // For example, status 0, desc "ok" and fee point "A1" produce
                                    // {"statusCode":"0","desc":"ok","feePointId":"A1"}.
                                    payInfo = "{\"statusCode\":\""+callbackInfo.statusCode+"\",\"desc\":\""+callbackInfo.desc+"\",\"feePointId\":\""+callbackInfo.feePointId+"\"}";

                                    // Status 0 is the success branch. Any other status is reported
                                    // to the game unchanged and logged as a failed recharge event.
                                    if (callbackInfo.statusCode == 0) {

                                        // Reads the amounts saved in statics when AsyncRecharge
                                        // was called, not values from the callback.
                                        String retCurrencyAmount = String.valueOf(currencyAmount);
                                        String retVirtualCurrencyAmount = String.valueOf(virtualCurrencyAmount);


                                        Properties eventParam = new Properties();

                                        eventParam.setProperty("currencyAmount",retCurrencyAmount);
                                        eventParam.setProperty("virtualCurrencyAmount",retVirtualCurrencyAmount);
                                        eventParam.setProperty("timePay",getTime());
                                        PhoneUpdate.MTAEvent_Track("MTAEvent_CMGE_RechargeOK", eventParam);
                                        // Sends the pay event with level "2" and scene "Pay" as
                                        // fixed values, then adds the currency amount to the money
                                        // sum event.
                                        MTAEvent_Track_Pay(roleId,roleName,serverId,"2","Pay",retCurrencyAmount,retVirtualCurrencyAmount);
                                        MTAEvent_Track_SumFloat("MTAEvent_Money",currencyAmount);

                                        LogError("onPayFinish SUCCESS : feePointId=" + callbackInfo.feePointId + "desc="+callbackInfo.desc + "CA=" + retCurrencyAmount + "VCA=" + retVirtualCurrencyAmount);
                                    } else {

                                        // The failure event repeats the saved context and adds the
                                        // SDK's fee point and description.
                                        Properties eventParam = new Properties();

                                        eventParam.setProperty("serverId", serverId);
                                        eventParam.setProperty("serverName", serverName);
                                        eventParam.setProperty("roleId",roleId);
                                        eventParam.setProperty("roleName", roleName);
                                        eventParam.setProperty("currencyAmount",String.valueOf(currencyAmount));
                                        eventParam.setProperty("virtualCurrencyAmount",String.valueOf(virtualCurrencyAmount));
                                        eventParam.setProperty("feePointId",callbackInfo.feePointId);
                                        eventParam.setProperty("desc",callbackInfo.desc);
                                        PhoneUpdate.MTAEvent_Track("MTAEvent_CMGE_RechargeBad", eventParam);

                                        LogError("onPayFinish FAILURE : " + callbackInfo.feePointId + "++" + callbackInfo.desc);
                                    }
                                }

                                UnitySendMessage("OnReceiveCMGEPayInfo", payInfo);
                            }
                        });

                // Returning 1 means only that the SDK accepted the call. The payment result comes
                // through the listener.
                return 1;

            } else {
                PhoneUpdate.MTAEvent_Track("MTAEvent_CMGE_RechargeBad1");
                UnitySendMessage("OnReceiveCMGEPayInfo", "{\"statusCode\":\""+"-2"+"\",\"desc\":\""+"feePointId invaild"+"\",\"feePointId\":\""+"0"+"\"}");
                return -2;
            }
        }catch (Exception e){
            String err = e.getMessage();
            if(err == null) {
                err = " get json str Exception";
            }
            LogError("OnPayment Error : " + err);
            return -2;
        }
    }

    /**
     * Parses a JSON payment request with seven string keys. getString throws JSONException for any
     * missing key, which gives -1, and any other exception gives -2. Returns 1 once the SDK
     * payment has started.
     */
    public int Recharge(String param) {

        LogError("Recharge : " + param);

        try {
            String retStr = param;
            // A leading byte order mark is removed first, because JSONObject would fail to parse
            // text that begins with it.
            if( retStr!=null && retStr.startsWith("\uFEFF")){
                retStr = retStr.substring(1);  //过滤掉
            }

            JSONObject userObject = new JSONObject(retStr);
            String serverId = userObject.getString("serverId");
            String serverName = userObject.getString("serverName");
            String roleId  = userObject.getString("roleId");
            String roleName = userObject.getString("roleName");
            String feePointId = userObject.getString("feePointId");
            String title = userObject.getString("title");
            String callBackInfo = userObject.getString("callBackInfo");

            // An empty fee point is replaced by a fixed id instead of being rejected as in
            // AsyncRecharge.
            if(feePointId == null || feePointId.equals("")) {
                feePointId = "12087844";
            }
                CmgeSdkManager.getInstance().pay(this, serverId,
                        serverName, roleId,
                        roleName, feePointId, title,callBackInfo,
                        new CmgePayListener() {
                            @Override
                            public void onPayFinish(PayCallbackInfo callbackInfo) {
                                // Builds the same reply JSON as AsyncRecharge's listener but sends
                                // no statistics events.
                                String payInfo = null;

                                if(callbackInfo == null || callbackInfo.desc == null || callbackInfo.feePointId == null) {
                                    if(callbackInfo == null) {
                                        LogError("onPayFinish ERROR callback is NULL");
                                    }
                                    if(callbackInfo != null && callbackInfo.desc == null) {
                                        LogError("onPayFinish ERROR desc is NULL");
                                    }
                                    if(callbackInfo != null && callbackInfo.feePointId == null) {
                                        LogError("onPayFinish ERROR feePointId is NULL");
                                    }

                                    payInfo = "{\"statusCode\":\""+"-2"+"\",\"desc\":\""+"param invaild"+"\",\"feePointId\":\""+"0"+"\"}";
                                }
                                else {
                                    payInfo = "{\"statusCode\":\""+callbackInfo.statusCode+"\",\"desc\":\""+callbackInfo.desc+"\",\"feePointId\":\""+callbackInfo.feePointId+"\"}";

                                    if (callbackInfo.statusCode == 0) {
                                        LogError("onPayFinish SUCCESS : " + callbackInfo.feePointId + "++" + callbackInfo.desc);
                                    } else {
                                        LogError("onPayFinish FAILURE : " + callbackInfo.feePointId + "++" + callbackInfo.desc);
                                    }
                                }

                                UnitySendMessage("OnReceiveCMGEPayInfo", payInfo);
                            }
                        });

            return 1;
        } catch (JSONException e) {
            String err = e.getMessage();
            if(err == null) {
                err = " get json str Error";
            }
            LogError("OnPayment Error : " + err + param);
            return -1;
        }catch (Exception e){
            String err = e.getMessage();
            if(err == null) {
                err = " get json str Exception";
            }
            LogError("OnPayment Error : " + err + param);
            return -2;
        }
    }

    public int RecordVaildUser()
    {
        CmgeSdkManager.getInstance().recordValidUser(mContext);
        return 1;
    }

    /**
     * May be called from any thread. The login UI is launched inside runOnUiThread, and the method
     * returns 1 at once. A successful login whose user name contains FACEBOOK goes through
     * FetchFacebookUserinfo first. Other successful logins and all failures go straight to
     * SendLoginResultInfoToUnity.
     */
    public  int OnlaunchLoginActivity()
    {
        runOnUiThread(new Runnable() {
            public void run() {
                PhoneUpdate.MTAEvent_Track("MTAEvent_CMGE_Login");
                LogError("OnlaunchLoginActivity");
                // The main looper check only logs, because runOnUiThread has already moved this
                // code onto the UI thread.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    LogError("22222222222222256456456456456");
                }
                LogError(Thread.currentThread().getName());
                CmgeSdkManager.getInstance().launchLoginActivity(MainActivity.this,
                        new ILoginCallback() {
                            public void callback(int resultCode,
                                                 String resultDescription,
                                                 LoginResult loginResult) {
                            if (resultCode == 0)
                            {
                                // Saved before branching, so the Facebook path can forward the
                                // same result after its own UI-thread hop.
                                MainActivity.loginResult = loginResult;
                                PhoneUpdate.MTAEvent_Track("MTAEvent_CMGE_LoginOK");
                                if (loginResult.userName.contains("FACEBOOK"))
                                {
                                    IsFacebookUser = 1;
                                PhoneUpdate.MTAEvent_Track("MTAEvent_CMGE_FacebookUser");
                                FetchFacebookUserinfo(resultCode, resultDescription, loginResult);
                                }
                                else
                                {
                                    IsFacebookUser = 0;
                                    PhoneUpdate.MTAEvent_Track("MTAEvent_CMGE_OtherUser");
                                    SendLoginResultInfoToUnity(resultCode,
                                            resultDescription, loginResult);
                                }
                            }
                            else {
                                // A failed login is recorded with its code and description before
                                // the failure is sent to the game.
                                Properties eventParam = new Properties();

                                eventParam.setProperty("resultCode", String.format("%d", resultCode));
                                eventParam.setProperty("resultDescription", resultDescription);

                                PhoneUpdate.MTAEvent_Track("MTAEvent_CMGE_LoginBad", eventParam);



                                LogError(resultDescription
                                        + "Quit Now Because resultCode is "
                                        + resultCode);

                                SendLoginResultInfoToUnity(resultCode, resultDescription, loginResult);
                            }
                        }
                    }, false);
            }
        });

        return 1;
    }

   /**
    * Stores the login arguments in statics, then on the UI thread reads the current Facebook
    * access token. A missing or expired token leaves the Facebook id and name at their earlier
    * values. Either way it forwards the stored login result to SendLoginResultInfoToUnity.
    */
   public  void FetchFacebookUserinfo(int resultCode,String resultDescription,LoginResult loginResult)
    {
        this.resultCode = resultCode;
        this.resultDescription = resultDescription;
        this.loginResult = loginResult;

        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogError("facebook fetchUserInfo" + "  ===============");

                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null && !accessToken.isExpired())
                {
                    FacebookUserId = accessToken.getUserId();
                    Profile profile = Profile.getCurrentProfile();
                    // The profile can be null even when the token is valid, so the name falls back
                    // to an empty string.
                    FacebookUserName = profile != null ? profile.getName() : "";
                    LogError("facebook fetchUserInfo :" + FacebookUserId + "name:" + FacebookUserName);
                }
                MainActivity.this.SendLoginResultInfoToUnity(MainActivity.resultCode, MainActivity.resultDescription, MainActivity.loginResult);
            }
        });

    }
    /**
     * A failure with a null description or null login result sends the plain string FAILED.
     * Otherwise it builds one JSON object and sends it to OnReceiveCMGELoginInfo for code 0, or to
     * OnReceiveCMGELoginFailed for any other code. A thrown exception, such as code 0 with a null
     * login result, sends the string "return" to the failure method instead.
     */
    public  void SendLoginResultInfoToUnity(int resultCode,String resultDescription,LoginResult loginResult)
    {
        try {
            if (resultCode != 0 && (resultDescription == null || loginResult == null)) {
                LogError("登录失败1222"+" \n " );
                runOnUiThread(new Runnable() {
                    public void run() {
                        UnitySendMessage("OnReceiveCMGELoginFailed", "FAILED");
                    }
                });

            } else {
                // Only the description, user name and Facebook name pass through JSONObject.quote.
                // Every other value is placed inside literal quotes, so each field arrives in the
                // game as a JSON string, for example "isVIP":"true".
                String retStr = "{\"resultCode\":\"" + resultCode + "\",\"resultDescription\":" + JSONObject.quote(resultDescription) + ",\"userId\":\"" + loginResult.userId + "\",\"userName\":" + JSONObject.quote(loginResult.userName) + "," +
                        "\"isVIP\":\"" + loginResult.isVIP + "\",\"isNewAccount\":\"" + loginResult.isNewAccount + "\",\"supportSmsPrices\":\"" + loginResult.supportSmsPrices + "\",\"timestamp\":\"" + loginResult.timestamp + "\",\"sign\":\"" + loginResult.sign + "\"," +
                        "\"isFacebookUser\":\"" + IsFacebookUser + "\",\"FacebookuserId\":\"" + FacebookUserId + "\",\"FacebookuserName\":" + JSONObject.quote(FacebookUserName) + "}";

                if (resultCode == 0) {
                    LogError("登录成功" + " \n " + retStr + "OnReceiveCMGELoginInfo");
                    UnitySendMessage("OnReceiveCMGELoginInfo", retStr);
                } else {
                    LogError("登录失败" + " \n " + retStr + "OnReceiveCMGELoginFailed");
                    UnitySendMessage("OnReceiveCMGELoginFailed", retStr);
                }
            }
        } catch (Exception e) {
            String err = e.getMessage();
            if(err == null) {
                err = " UnitySendMessage error";
            }
            LogError("SendLoginResultInfoToUnity Error : " + err+resultCode+resultDescription);
            UnitySendMessage("OnReceiveCMGELoginFailed", "return");
        }
    }

    /**
     * Switches to the UI thread but runs an empty runnable.
     */
    public void CheckPermissions()
    {
        LogError("CheckPermissions" + "......==================");
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Records the action, shows Facebook's game request dialog with a fixed title and message, and
     * only logs the outcome. mContext must be this activity, because it is cast to Activity for
     * the dialog.
     */
    public void InviteFriendsToFB()
    {
        PhoneUpdate.MTAEvent_Track("MTAEvent_InviteFriendsToFBBegin");
        LogError("InviteFriendsToFB" + "......" + " =========");

        facebookAction = FacebookAction.kInvite_Frineds;

        FacebookSdk.sdkInitialize(mContext.getApplicationContext());

        GameRequestDialog requestDialog = new GameRequestDialog((Activity) mContext);
        // Registers on the shared callbackManager so that onActivityResult can deliver the
        // dialog's result here.
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                LogError("InviteFriendsToFB" + "......" + " onSuccess=========");
            }
            public void onCancel() {
                LogError("InviteFriendsToFB" + "......" + " onCancel=========");
            }
            public void onError(FacebookException error) {
                LogError("InviteFriendsToFB" + "......" + " onError=========");
            }
        });
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle("Rise of Darkness")
                .setMessage("Please come and play Rise of Darkness !")
                .build();
        requestDialog.show(content);
    }
    private void sendMyFriendsRequestDialog() {
        LogError("sendMyFriendsRequestDialog" + "......" + "==========");
    }

    /**
     * Runs on the UI thread and only fills a local Bundle and logs.
     */
    private void sendRequestDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogError("sendRequestDialog");
                Bundle params = new Bundle();
                params.putString("title", "Rise of Darkness");
                params.putString("message", "Please come and play Rise of Darkness !");
                LogError("sendRequestDialog2==========================");
            }
        });
    }

    /**
     * Fills a local Bundle from the arguments and logs.
     */
    private void publishFeedDialog(String link, String name, String caption, String picture, String description) {
        LogError("publishFeedDialog");
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("caption", caption);
        params.putString("description", description);
        params.putString("link", link);
        params.putString("picture", picture);
        LogError("publishFeedDialog ================");
    }

    private void publishStory(String link, String name, String caption, String picture, String description) {
        LogError("publishStory    =========================");
    }

    /**
     * Returns the identifier JSON built by the advertising ID thread, or an empty string if that
     * thread has not finished or failed.
     */
    public String GetMobileIDInfo() {
        String GetMobileIDInfoRet = "";
        if ( AdvertisingIdInfoText != null) {
            LogError("GetMobileIDInfo" + "=" + AdvertisingIdInfoText);
            GetMobileIDInfoRet = AdvertisingIdInfoText;
        } else {
            LogError("GetMobileIDInfo" + "=" + "null");
            GetMobileIDInfoRet = "";
        }

        return GetMobileIDInfoRet;
    }

    /**
     * Splits the comma-separated list into at most 30 names, where the 30th keeps any remaining
     * commas, and compares each name exactly with the running process names. The first match is
     * reported through MTAEvent_Track_HackApp and returns 1. For example, "a.b,c.d" while c.d is
     * running returns 1. On recent Android versions getRunningAppProcesses lists only this app's
     * own processes.
     */
    public int JavaIsDangerous(String _str) {
        String[] tmpList = _str.split(",", 30);
        if(tmpList.length > 0){
            ActivityManager mAm = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = mAm.getRunningAppProcesses();
            if(list == null){
                Log.e("<Dark>", "list is null");
                return 0;
            }

            for(int i=0;i<tmpList.length;++i) {
                for (int j = 0; j < list.size(); j++) {
                    ActivityManager.RunningAppProcessInfo apinfo = list.get(j);
                    if (apinfo.processName.equals(tmpList[i])) {

                        MTAEvent_Track_HackApp(apinfo.processName);
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns the running process names as JSON keyed by position. Two processes give
     * {"count":2,"index0":"...","index1":"..."}. A null process list or a JSON error gives an
     * empty string.
     */
    public String GetRunningAppProcessNames() {

        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if(list == null){
            return "";
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("count", list.size());
            for (int i = 0; i < list.size(); i++) {
                ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
                String name = apinfo.processName;
                obj.put(String.format("index%d", i), name);
            }
            return obj.toString();
        }catch(JSONException e){
            String err = e.getMessage();
            if(err != null) {
                LogError("GetRunningAppProcesses JsonException:" + err);
            }else{
                LogError("GetRunningAppProcesses JsonException");
            }
        }
        return "";

    }

    /**
     * The string argument is ignored, and the value comes from PhoneUpdate's native call.
     */
    public long JavaGetRamMemory(String _str)
    {
        return PhoneUpdate.NativeGetRamMemory(this);
    }

    public long JavaGetAPKCRC(String _str)
    {
        long iRet = PhoneUpdate.NativeGetAPKCRC();
        LogError("JavaGetAPKCRC"+ " CRC is:" + iRet);
        return iRet;
    }

    /**
     * Expects "offset,length", for example "1024,256" gives offset 1024 and length 256. Fewer than
     * two parts returns 0 without the native call. A third part is split off and ignored, and a
     * non-numeric part throws NumberFormatException to the caller.
     */
    public long JavaGetAPKCRCOffset(String filename)
    {
        long iRet = 0;
        LogError("JavaGetAPKCRCOffset" + " name is:" + filename);
        int offset = 0;
        int length = 0;
        String[] tmpList = filename.split(",", 3);
        LogError("JavaGetAPKCRCOffset" + " tmpList Length is:" + tmpList.length);

        if( tmpList.length < 2){
        } else {
            offset = Integer.parseInt(tmpList[0]);
            length = Integer.parseInt(tmpList[1]);

            LogError(String.format("JavaGetAPKCRCOffset offset=%d,length=%d", offset, length));
            iRet = PhoneUpdate.NativeGetAPKCRCOffset(offset, length);
        }

        return iRet;
    }

    /**
     * Sets DebugFlag and always returns 0. LogError is gated by PhoneUpdate.IsDebug, not by this
     * flag.
     */
    public int SetDebugValue(boolean Value) {
        DebugFlag = Value;
        LogError("Debug=" + DebugFlag);
        return 0;
    }
    /**
     * Every message to the game goes to the Unity GameObject named __ManagersNotDestroy__, and
     * Method names the script method that receives Data.
     */
    public void UnitySendMessage(String Method, String Data) {
        UnityPlayer.UnitySendMessage("__ManagersNotDestroy__", Method, Data);
    }

    /**
     * Formats the current time in the device's default time zone. The pay success event uses it as
     * timePay.
     */
    public String getTime() {
        Date d=new Date();
        SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * Returns the package name as the channel id, or an empty string before onCreate has set
     * mContext.
     */
    public String getchannelid()
    {
        String Ret="";
        if (MainActivity.mContext != null)
        {
            Ret = MainActivity.mContext.getPackageName();
            LogError("getchannelid"+ "=" + Ret);
        }
        return Ret;

    }

    /**
     * Opens the URI with whichever app handles ACTION_VIEW for it.
     */
    public void OpenUrl(String Value) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Value));
        startActivity(intent);
    }

    /**
     * Clears bShowDragonIcon as well as hiding the controller, so later onResume calls keep it
     * hidden. Returns 1 if mContext is set, otherwise 0.
     */
    public int HideDragonController() {
        if (mContext != null)
        {
            LogError("HideDragonController");
            bShowDragonIcon = false;
            CmgeSdkManager.getInstance().hideDragonController(mContext);
            return 1;
        }

        return 0;
    }
    /**
     * Sets the flag so that onResume and onPause resume showing and hiding the controller. Returns
     * 1 if mContext is set, otherwise 0.
     */
    public int ShowDragonController() {
        if (mContext != null)
        {
            LogError("ShowDragonController");
            bShowDragonIcon = true;
            CmgeSdkManager.getInstance().showDragonController(mContext, 0, 300);
            return 1;
        }

        return 0;
    }
    /**
     * Returns the active network's type name, such as WIFI or MOBILE, or N/A when there is no
     * active network or it is unavailable.
     */
    public String GetNetworkType() {
        ConnectivityManager conMan = (ConnectivityManager)MainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

        String strRet = "N/A";
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if(netInfo != null && netInfo.isAvailable()) {
            strRet = netInfo.getTypeName();
        }
        LogError("GetNetworkType="+strRet);

        return strRet;
    }

    public String GetNetworkOperator() {
        TelephonyManager tm = (TelephonyManager)MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator returns the MCC and MNC digits of the registered network, or an empty
        // string when the phone is not registered.
        String strRet = tm.getNetworkOperator();
        LogError("GetNetworkOperator="+strRet);
        return strRet;

    }

    /**
     * Returns null when the telephony service is missing. Otherwise it returns whatever
     * getDeviceId gives, under the same permission rule as in onCreate.
     */
    public String GetIMEI() {
        String IMEI = null;
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            IMEI = telephonyManager.getDeviceId();
            LogError("IMEI="+IMEI);
        }
        return IMEI;

    }

    /**
     * Returns null when the Wi-Fi service is missing. Otherwise it returns the MAC address
     * reported by the current connection info.
     */
    public String GetMacAddress() {
        String Mac = null;
        WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo wifiinfo = wifi.getConnectionInfo();
            Mac = wifiinfo.getMacAddress();
            LogError("MacAddress="+Mac);
        }

        return Mac;
    }
    public String GetDeviceModel() {
        String model = Build.MODEL;
        LogError("GetDeviceModel="+model);
        return model;

    }

    /**
     * Integer and float overloads both pass the tag and value to PhoneUpdate.MTAEvent_Track.
     * AsyncRecharge uses the float form for the money sum.
     */
    public void MTAEvent_Track_Sum(String tag, int value)
    {
        PhoneUpdate.MTAEvent_Track(tag, value);
    }

    public void MTAEvent_Track_SumFloat(String tag, float value)
    {
        PhoneUpdate.MTAEvent_Track(tag, value);
    }

    /**
     * Saves the role, server and level in statics before sending the login event. onDestroy's
     * logout event and MTAEvent_Track_HackApp reuse them.
     */
    public void MTAEvent_Track_Login(String uid, String role,String wid, String ulv)
    {
        Login_roleID = uid;
        Login_roleName = role;
        Login_serverID = wid;
        Login_level = ulv;

        Properties eventParam = new Properties();
        /*
        uid	int	需要唯一，如果是游戏自己的账号体系，填入游戏账号
        role	String	角色名称，中文会做UrlEncode，需要延迟解码
        wid	String	区服ID
        ulv	String	角色等级
        */

        eventParam.setProperty("uid",uid);
        eventParam.setProperty("role",role);
        eventParam.setProperty("wid",wid);
        eventParam.setProperty("ulv",ulv);
        PhoneUpdate.MTAEvent_Track("onGameLogin", eventParam);
    }

    /**
     * Sends the same four keys as the login event, plus udu set to the fixed value 3600.
     */
    public void MTAEvent_Track_Logout(String uid, String role,String wid, String ulv)
    {
        Properties eventParam = new Properties();
        /*
        uid	int	需要唯一，如果是游戏自己的账号体系，填入游戏账号
        role	String	角色名称，中文会做UrlEncode，需要延迟解码
        wid	String	区服ID
        ulv	String	角色等级
        */

        eventParam.setProperty("uid",uid);
        eventParam.setProperty("role",role);
        eventParam.setProperty("wid",wid);
        eventParam.setProperty("ulv",ulv);
        eventParam.setProperty("udu","3600");

        PhoneUpdate.MTAEvent_Track("onGameLogout", eventParam);
    }

    /**
     * Every value is passed as a string, including the amounts. AsyncRecharge's success path calls
     * this with level "2" and scene "Pay".
     */
    public void MTAEvent_Track_Pay(String uid, String role, String wid, String ulv, String scene, String amount, String getgold)
    {
        Properties eventParam = new Properties();
        /*
        uid	        String	需要唯一，如果是游戏自己的账号体系，填入游戏账号
        role	    String	角色名称，中文会做UrlEncode，需要延迟解码
        wid	        String	区服ID
        ulv	        Int	角色等级
        scene	    String	充值场景
        amount	    Float	充值金额
        getgold	    Int	获得虚拟币数量

        */

        eventParam.setProperty("uid",uid);
        eventParam.setProperty("role",role);
        eventParam.setProperty("wid",wid);
        eventParam.setProperty("ulv",ulv);
        eventParam.setProperty("scene",scene);
        eventParam.setProperty("amount",amount);
        eventParam.setProperty("getgold",getgold);

        PhoneUpdate.MTAEvent_Track("onGameRecharge", eventParam);
    }

    public void MTAEvent_Track_Consume(String uid, String role,String wid, String ulv, String scene, String num)
    {
        Properties eventParam = new Properties();
        /*
        uid	str	需要唯一，如果是游戏自己的账号体系，填入游戏账号
        role	str	角色名称，中文会做UrlEncode，需要延迟解码
        wid	str	区服ID
        ulv	int	角色等级
        scene	str	消费场景
        num	int	花费虚拟币数量
        */

        eventParam.setProperty("uid",uid);
        eventParam.setProperty("role",role);
        eventParam.setProperty("wid",wid);
        eventParam.setProperty("ulv",ulv);
        eventParam.setProperty("scene",scene);
        eventParam.setProperty("num",num);

        PhoneUpdate.MTAEvent_Track("onGameConsume", eventParam);
    }

    public void MTAEvent_Track_Shop(String uid, String role,String wid, String ulv, String scene, String num, String amount)
    {
        Properties eventParam = new Properties();
        /*
        uid	str	需要唯一，如果是游戏自己的账号体系，填入游戏账号
        role	str	角色名称，中文会做UrlEncode，需要延迟解码
        wid	str	区服ID
        ulv	int	角色等级
        scene	str	消费场景(购买的道具名称)
        num	int	道具数量
        amount	int	花费虚拟币数量
        */

        eventParam.setProperty("uid",uid);
        eventParam.setProperty("role",role);
        eventParam.setProperty("wid",wid);
        eventParam.setProperty("ulv",ulv);
        eventParam.setProperty("scene",scene);
        eventParam.setProperty("num",num);
        eventParam.setProperty("amount",amount);

        PhoneUpdate.MTAEvent_Track("onGameShopEx", eventParam);
    }

    /**
     * Attaches the process name found by JavaIsDangerous to the last login's role fields, which
     * are empty strings if no login was tracked.
     */
    public void MTAEvent_Track_HackApp(String processName)
    {
        Properties eventParam = new Properties();
        eventParam.setProperty("uid",Login_roleID);
        eventParam.setProperty("role",Login_roleName);
        eventParam.setProperty("wid",Login_serverID);
        eventParam.setProperty("ulv",Login_level);
        eventParam.setProperty("processName",processName);
        PhoneUpdate.MTAEvent_Track("MTAEvent_CMGE_HackAppFound", eventParam);
    }

    public void MobileAppTracker_TrackEvent(String tag)
    {
    }

    public void MobileAppTracker_Purchase(float Income)
    {
    }

    /**
     * EventToken is only logged. The event object is tracked as it was passed in.
     */
    public void Adjust_TrackEvent(String EventToken,AdjustEvent event)
    {
        Adjust.trackEvent(event);
        LogError("Adjust TrackEvent:" + EventToken );
    }

    public void Adjust_TrackSimpleEvent(String tag)
    {
        AdjustEvent event = new AdjustEvent(tag);
        Adjust.trackEvent(event);
        LogError("Adjust TrackSimpleEvent:" + tag );
    }

    /**
     * Callback parameters go to the Adjust server callbacks, while the partner variant below
     * forwards its key and value to Adjust's network partners.
     */
    public void Adjust_TrackEventWithCallback(String tag,String key,String value)
    {
        AdjustEvent event = new AdjustEvent(tag);
        event.addCallbackParameter(key,value);
        Adjust.trackEvent(event);
        LogError("Adjust TrackEventWithCallback:" + tag +"key=" + key + "value=" + value);
    }

    public void Adjust_TrackEventWithPartner(String tag,String key,String value)
    {
        AdjustEvent event = new AdjustEvent(tag);
        event.addPartnerParameter(key,value);
        Adjust.trackEvent(event);
        LogError("Adjust TrackEventWithPartner:" + tag +"key=" + key + "value=" + value);
    }

    public void Adjust_Purchase(float Income)
    {
        // Records Income as revenue in US dollars.
        AdjustEvent event = new AdjustEvent("YOUR_ADJUST_PURCHASE_EVENT_TOKEN");
        event.setRevenue(Income, "USD");
        Adjust.trackEvent(event);
        LogError("Adjust_Purchase :" + Income);
    }
    /**
     * Looks for Android/Data/debug.json under external storage, and a missing file leaves every
     * default in place. Each key is optional. Any exception, including a non-numeric value, stops
     * processing at that point without a message, so keys later in the fixed order ShowLog,
     * ShowMta, ShowDragon, XGAccount, AdjustSandbox are not applied. For example,
     * {"ShowLog":"1","ShowDragon":"0"} turns logging on and hides the controller.
     */
    public void ReadDebugFile()
    {
        try {
            File fComplete = null;
            File fSDPath = Environment.getExternalStorageDirectory();
            String strPath = fSDPath.toString();
            fComplete = new File(strPath + "/Android/Data/debug.json");
            if (fComplete.exists()) {
                //读取配置文件，生成配置列表
                Log.e("<Dark>", "--------->Read Debug File.");
                InputStream in = new FileInputStream(fComplete);
                // Reads the whole file in one call, with the buffer sized from available(), and
                // decodes the text with the platform default charset.
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                in.close();
                String retStr = new String(buffer);
                if( retStr!=null && retStr.startsWith("\uFEFF")){
                    retStr = retStr.substring(1);  //过滤掉
                }

                JSONObject jsonObject = new JSONObject(retStr);
                if (jsonObject.has("ShowLog")) {
                    // getString also accepts a bare JSON number, so "ShowLog":1 works as well as
                    // "ShowLog":"1".
                    PhoneUpdate.SetDebug(Integer.parseInt(jsonObject.getString("ShowLog")));
                }
                if (jsonObject.has("ShowMta")) {
                    PhoneUpdate.EnableMTATrack(Integer.parseInt(jsonObject.getString("ShowMta")));
                }

                if (jsonObject.has("ShowDragon")) {
                    // Only the value 1 enables the controller. Any other number disables it.
                    bShowDragonIcon = (Integer.parseInt(jsonObject.getString("ShowDragon"))==1);
                }

                if (jsonObject.has("XGAccount")) {
                    XGAccount = jsonObject.getString("XGAccount");
                }

                if (jsonObject.has("AdjustSandbox")) {
                    bAdjustSandbox = (Integer.parseInt(jsonObject.getString("AdjustSandbox"))==1);
                }

            }
        } catch (Exception e) {
        }
    }
    /**
     * Shows Facebook's link share dialog only when ShareDialog.canShow allows link content, using
     * caption as the title and msg as the description. The outcome is only logged, and the method
     * returns 1 whether or not the dialog was shown.
     */
    public int ShareToFacebook(String link, String name, String caption, String picture, String msg)
    {
        PhoneUpdate.MTAEvent_Track("MTAEvent_ShareToFacebook");
        LogError("ShareToFacebook" + "...");

        FacebookSdk.sdkInitialize(mContext.getApplicationContext());

        ShareDialog shareDialog = new ShareDialog((Activity) mContext);
        // The callback is attached to the shared callbackManager, which receives the share result
        // through onActivityResult.
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.e("<Dark>", "doShare onSuccess=" + result.toString());

                    }
                    @Override
                    public void onCancel() {
                        Log.e("<Dark>", "doShare onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e("<Dark>", "doShare onError=" + error.toString());
                    }
                });
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(caption)
                    .setContentDescription(msg)
                    .setContentUrl(Uri.parse(link))
                    .setImageUrl(Uri.parse(picture))
                    .build();
            shareDialog.show(linkContent);
        }
        return 1;
    }

    /**
     * On the UI thread, for API levels above 11, sends an empty string to GetClipBackContentCMGE.
     * Below that, nothing is sent.
     */
    public void GetClipContent() {
        LogError("GetClipContent"+ "......");
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT > 11) {
                    String strPaste = "";
                    UnitySendMessage("GetClipBackContentCMGE", strPaste);
                }
            }
        });
    }
    /**
     * Returns true when every element of subset is in superset, which includes an empty subset.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset)
    {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo must not run on the main thread, so onCreate starts
     * this runnable on its own thread. On success it builds the identifier JSON that
     * GetMobileIDInfo returns. The three checked exceptions only log, which leaves
     * AdvertisingIdInfoText null.
     */
    private class getGoogleADIDRunnable implements Runnable
    {
        public void run() {
            try {
                AdvertisingIdClient.Info adInfo  = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                AdvertisingId = adInfo.getId();
                // The limit-ad-tracking setting is read but not included in the JSON.
                boolean deviceID_Setting = adInfo.isLimitAdTrackingEnabled();

                String RetInfo = "{\"SecureAndroidID\":\"" + SecureAndroidID + "\",\"DeviceID\":\""+  DeviceID+ "\",\"MacAddress\":\"" +MacAddress +
                        "\",\"AdvertisingId\":\"" + AdvertisingId+ "\"}";
                LogError("--->getAdvertisingIdInfo OK:"+ RetInfo);

                AdvertisingIdInfoText = RetInfo;
            }catch (IOException e) {
                if(e.getMessage() != null) {
                    LogError("--->getAdvertisingIdInfo error:"+ e.getMessage());
                }
            } catch (GooglePlayServicesNotAvailableException e) {
                if(e.getMessage() != null) {
                    LogError("--->getAdvertisingIdInfo error:"+ e.getMessage());
                }
            } catch (GooglePlayServicesRepairableException e) {
                if(e.getMessage() != null) {
                    LogError("--->getAdvertisingIdInfo error:"+ e.getMessage());
                }
            }

        }
    }

    /**
     * Returns an empty string until a push registration success callback stores the token.
     */
    public String GetXGToken()
    {
        return mXGToken;
    }

    /**
     * Turns on push debug output, then starts XG Pro and crash and statistics reporting inside a
     * try block, so a failure there is only logged. It then registers the receiver, creates the
     * handler and registers push. The handler must exist before registerPush, because either
     * callback may use it.
     */
    private void initXG()
    {
        // 开启logcat输出，方便debug
        LogError("InitXG Pro" + "...........................");
        XGPushConfig.enableDebug(this, true);

        try {

            XGPro.enableXGPro(getApplicationContext(), true);
            StatConfig.setDebugEnable(PhoneUpdate.IsDebug() == 1);
            StatConfig.setAutoExceptionCaught(true);
            StatConfig.initNativeCrashReport(this, null);
            StatService.trackCustomEvent(this, "onCreate", "");
        }
        catch (Exception e)
        {
            LogError("开启信鸽Pro失败" + e);
        }


        updateListViewReceiver = new  MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.peldevik.gplay.rod.activity.UPDATE_LISTVIEW");
        registerReceiver(updateListViewReceiver, intentFilter);

        XGhandler = new  HandlerExtension(this);
        // With an account from the debug file the account overload is used. Otherwise the device
        // registers without one, and that branch ignores callbacks whose data is null.
        if(XGAccount != null) {
            XGPushManager.registerPush(getApplicationContext(), XGAccount,
                    new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            LogError("+++ register push sucess. token:" + data);
                            final Message message = XGhandler.obtainMessage();
                            message.obj = "+++ register push sucess. token:" + data;
                            message.sendToTarget();

                            CacheManager.getRegisterInfo(MainActivity.this.getApplicationContext());

                            // The token stays as the object's string form and is read back later
                            // by GetXGToken.
                            mXGToken =  data.toString();

                        }

                        // 在注册失败（注册失败）或者反注册失败（反注册失败）时回调，errCode为错误码
                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            LogError("+++ register push fail. token:" + data
                                    + ", errCode:" + errCode + ",msg:" + msg);
                            final Message message = XGhandler.obtainMessage();
                            message.obj = "+++ register push fail. token:" + data
                                    + ", errCode:" + errCode + ",msg:"
                                    + msg;
                            message.sendToTarget();
                        }
                    });
        }
        else {
            XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {

                @Override
                public void onSuccess(Object data, int flag) {

                    if (data != null) {
                        LogError("+++ register push sucess. token:" + data);
                        final Message message = XGhandler.obtainMessage();
                        if (message != null) {
                            message.obj = "+++ register push sucess. token:" + data;
                            message.sendToTarget();
                            CacheManager.getRegisterInfo(MainActivity.this.getApplicationContext());
                            // The token is stored only when both the data and the obtained message
                            // are non-null.
                            mXGToken = data.toString();
                        }

                    }
                }

                // 在注册失败（注册失败）或者反注册失败（反注册失败）时回调，errCode为错误码
                @Override
                public void onFail(Object data, int errCode, String msg) {
                    if(data != null) {
                        LogError("+++ register push fail. token:" + data
                                + ", errCode:" + errCode + ",msg:" + msg);
                        final Message message = XGhandler.obtainMessage();
                        if (message != null) {
                            message.obj = "+++ register push fail. token:" + data
                                    + ", errCode:" + errCode + ",msg:"
                                    + msg;
                            message.sendToTarget();
                        }
                    }
                }
            });
        }

    }

    /**
     * Only records the requested action and logs. It does not start any Facebook request.
     */
    public void FetchMyFriendsFromFB() {
        LogError("FetchMyFriendsFromFB" +  "......================");
        facebookAction = FacebookAction.kFetch_MyFrineds;

    }

}
