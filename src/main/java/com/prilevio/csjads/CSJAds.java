/*
 * Wraps one ad SDK slot for a game: the static initAdSDK initializes the SDK, then initAds copies
 * string settings from a map and creates the native ad loader. loadAds then picks a loader by type
 * (reward video, full-screen video or interstitial), or starts SplashActivity for splash ads.
 * Every loader and ad listener reports progress through statusChangeCallback, which keeps the
 * latest status in adStatus and forwards reward outcomes to a static method reached by reflection.
 * Loaded ads wait in fields until openVideoAd or openInterstitialAd shows them, while openBannerAd
 * loads and shows a banner in one step. initAds must run before any load or open call, because
 * they all use mTTAdNative, placecode, type and activity.
 */
package com.prilevio.csjads;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class CSJAds {

    /**
     * Set in initAds; used to show ads, to start the splash screen and to read display metrics for
     * banners.
     */
    private Activity activity;
    private TTAdManager manamger;
    /**
     * Created in initAds from the SDK manager. Every load method calls it, so they all need
     * initAds to have completed first.
     */
    private TTAdNative mTTAdNative = null;
    /**
     * Latest loaded ad of each kind. A successful load overwrites it, and the open methods read
     * it.
     */
    private TTRewardVideoAd mRewardVideoAd = null;
    private TTFullScreenVideoAd mFullScreenVideoAd = null;
    private TTNativeExpressAd mInterstitialAd = null;
    public String position;
    public String type;
    public String placecode;
    /**
     * Last status passed to statusChangeCallback, such as "Loading", "LoadSuccess", "LoadFailed",
     * "Opened", "Clicked", "Closed", "OpenFailed" or "GiveReward". reloadAd decides from it
     * whether to load again.
     */
    public String adStatus;
    public boolean isAvailable;
    public String appid;
    public String appSectect;
    public String agent = "CSJ";
    /**
     * Holds the latest reward verification result until the reward ad closes. It is cleared there,
     * so one verification yields at most one "GiveReward".
     */
    public Boolean isGiveReward;
    public int priority;
    public boolean canRefresh;
    public int refreshDuration;
    public int percentage;
    public int openAdFailedTimes;


    public static void initChannel() {
        Log.d("111111","---------  穿山甲渠道包  -------------");
    }

    /**
     * Static setup that builds the SDK configuration around the given app id and passes it to
     * TTAdSdk.init. initAds later asks TTAdSdk for its manager, so this call comes first.
     */
    public static void initAdSDK(Activity activity,String appid){
        Log.d("111111","CSJ 广告初始化 appid = "+appid);
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appid)
                .useTextureView(false)
                .appName("appName")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(true)
                .build();
        TTAdSdk.init(activity, config);
    }

    //初始化广告参数
    public void initAds(Activity activity, Map<String, String> arg) {
        // Every value in arg arrives as a string. A missing or non-numeric "priority",
        // "percentage" or "refreshDuration" makes parseInt throw, which leaves the fields after it and mTTAdNative
        // unset.
        this.activity = activity;
        this.position = arg.get("position");//传递过来的banner位置
        isGiveReward = false;
        placecode = arg.get("placecode");
        openAdFailedTimes = 0;

        type = arg.get("type");
        appid = arg.get("appid");
        // The map key is read as "appSecrect", so callers must use that exact spelling or the
        // field stays null.
        appSectect = arg.get("appSecrect");
        priority =Integer.parseInt(arg.get("priority"));
        // Boolean.parseBoolean gives false for null or any text other than "true" in any case, so
        // a missing flag means false.
        isAvailable = Boolean.parseBoolean(arg.get("isAvailable"));
        percentage = Integer.parseInt(arg.get("percentage"));//广告占的百分比
        canRefresh = Boolean.parseBoolean(arg.get("canRefresh"));//广告展示失败后是否可以刷新
        refreshDuration = Integer.parseInt(arg.get("refreshDuration"));//广告展示失败后自动刷新时间间隔
        adStatus = arg.get("adStatus");//广告状态
        manamger = TTAdSdk.getAdManager();
        // The permission request and the loader are both tied to the activity passed in. Ads are
        // later shown on that same activity.
        manamger.requestPermissionIfNecessary(activity);
        mTTAdNative = manamger.createAdNative(activity);
    }

    /**
     * Each branch compares type with one exact string, so at most one runs and an unknown type
     * does nothing. Splash ads are not loaded here. Their slot id goes to SplashActivity under the
     * extra key "placeCode", the spelling that SplashActivity reads.
     */
    public void loadAds(){
        if( type.equals("Interstitial_normal") ){
            gamaLoadInterstital();
        }
        if( type.equals("RewardVideo") ){
            gamaLoadVideoAd();
        }
        if( type.equals("Interstitial_video") ){
            gamaLoadFullScreenVideo();
        }
        if(type.equals("Splash")) {
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.putExtra("placeCode",placecode);
            activity.startActivity(intent);
        }
    }

    /**
     * Loads again only when the last status is not "LoadSuccess", so an ad already waiting to be
     * shown is not replaced. Splash and banner types are never reloaded here.
     */
    public void reloadAd(){
        if( type.equals("RewardVideo") && !adStatus.equals("LoadSuccess")) gamaLoadVideoAd();
        if( type.equals("Interstitial_video") && !adStatus.equals("LoadSuccess"))  gamaLoadFullScreenVideo();
        if( type.equals("Interstitial_normal") && !adStatus.equals("LoadSuccess"))  gamaLoadInterstital();

    }

    //广告状态变化的回调函数。1、状态写入adStatus变量。2、如果需要通过SDK发放奖励，则在这里调用。
    private void statusChangeCallback(String adStatus){
        // The status is stored before any reward dispatch, so adStatus already reads "GiveReward"
        // or "GiveReward-NO" while the reward method runs.
        this.adStatus = adStatus;
        //通过GMAdManager反射发放奖励
        if(adStatus.equals("GiveReward")){
            try {
                // The class is looked up by name when the code runs, so this module needs no
                // compile-time link to it. invoke with a null target requires videoGiveReward to
                // be a static method taking one String. If the class or method is missing, the
                // exception is printed and swallowed, and the status change still stands.
                Class<?> gmAdManager = Class.forName("com.prilevio.core.GMAdManager");
                Method videoGiveReward = gmAdManager.getMethod("videoGiveReward",String.class);
                videoGiveReward.invoke(null,"1");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if(adStatus.equals("GiveReward-NO")){
            try {
                Class<?> gmAdManager = Class.forName("com.prilevio.core.GMAdManager");
                Method videoGiveReward = gmAdManager.getMethod("videoGiveReward",String.class);
                // "0" reports that no reward is due; the branch above passes "1" when a reward is
                // due.
                videoGiveReward.invoke(null,"0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    ///////////////////////////////////////////////////
    ///////////////////////////////////////////////
    ///////////////RewardVideoAd 方法////////////////
    public void gamaLoadVideoAd(){
        // Marks the request as in flight before it is sent. onError or onRewardVideoAdLoad
        // overwrites this later.
        statusChangeCallback("Loading");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placecode) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setImageAcceptedSize(1080, 1920)//这个参数设置即可，不影响模版广告的size
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("user123")//用户id
                .setOrientation(1) //期望视频的播放方向：竖屏
                .build();
        Log.d("111111","CSJ 开始加载视频广告 placeCode = "+placecode);
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("111111","CSJ 视频加载失败ErrorCode = "+code+"   ErrorMsg = "+message);
                statusChangeCallback("LoadFailed");
            }

            //视频广告加载后，视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                Log.d("CSJ","缓存成功");
            }

            //视频广告的素材加载完毕
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("111111","CSJ 视频加载成功");
                statusChangeCallback("LoadSuccess");
                // Kept for openVideoAd. A later successful load replaces it.
                mRewardVideoAd = ad;
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        statusChangeCallback("Opened");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        statusChangeCallback("Clicked");
                    }

                    @Override
                    public void onAdClose() {

                        // The reward is reported before "Closed", then a new load starts so the
                        // next open has an ad ready. For example, a verified view followed by a
                        // close emits "GiveReward", "Closed", then "Loading".
                        if (isGiveReward) {
                            isGiveReward = false;
                            statusChangeCallback("GiveReward");
                        }
                        statusChangeCallback("Closed");
                        gamaLoadVideoAd();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {
                        // A playback error reports no reward first, then "OpenFailed", which is
                        // what adStatus ends up holding.
                        statusChangeCallback("GiveReward-NO");
                        statusChangeCallback("OpenFailed");
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Only records the verdict. The reward itself is sent from onAdClose.
                        isGiveReward =  rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });

            }
        });

    }
    public void openVideoAd(){
        Log.d("11111","进入CSJ 播放视频方法");
        // Does nothing if no reward ad has loaded yet. Showing an ad does not clear the field.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.showRewardVideoAd(activity);
        }
    }

    /////////////////////////////////////////////////////
    ///////////////////////////////////////////////////
    ////////////FullScreenVideo/////////////////////
    public void gamaLoadFullScreenVideo(){
        Log.d("11111","gamaLoadFullScreenVideo ");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placecode) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1) //期望视频的播放方向：竖屏
                .build();
        // Unlike the reward loader, this one sets no "Loading" status, so adStatus keeps its
        // earlier value until a callback fires.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                statusChangeCallback("LoadFailed");
                Log.d("11111","CSJ FullScreen ad LoadFailed Errorcode = "+code+"  ErrorMsg = "+message);
            }

            @Override
            //视频广告素材加载到内存的回调
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                statusChangeCallback("LoadSuccess");
                mFullScreenVideoAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    //广告展示回调
                    @Override
                    public void onAdShow() {
                        statusChangeCallback("Opened");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        statusChangeCallback("Clicked");
                    }

                    @Override
                    public void onAdClose() {
                        statusChangeCallback("Closed");
                    }

                    @Override
                    public void onVideoComplete() {
                        // The next full-screen ad is requested when the video completes or is
                        // skipped, not when it closes.
                        gamaLoadFullScreenVideo();
                    }

                    @Override
                    public void onSkippedVideo() {
                        gamaLoadFullScreenVideo();
                    }
                });

            }

            @Override
            //视频广告加载到本地的回调
            public void onFullScreenVideoCached() {

            }
        });
    }

    //////////////////////////////////////////////////////////////////////
    ///////////////////////InteractionExpressAd/////////////////////////
    //插屏广告
    public void gamaLoadInterstital(){
        // Asks for an express template 320 by 300 dp. The image size does not change the template
        // size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placecode)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(320,300) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)//这个参数设置即可，不影响模版广告的size
                .build();

        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                statusChangeCallback("LoadFailed");
                Log.d("11111","CSJ FullScreen ad LoadFailed Errorcode = "+code+"  ErrorMsg = "+message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list counts as a load failure, so ads.get(0) below always has an
                // element.
                if (ads == null || ads.size() == 0) {
                    statusChangeCallback("LoadFailed");
                    return;
                }
                statusChangeCallback("LoadSuccess");
                mInterstitialAd = ads.get(0);
                // Starts rendering straight after the load. onRenderFail reports "OpenFailed";
                // showing happens only later, through openInterstitialAd.
                mInterstitialAd.render();
                mInterstitialAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        statusChangeCallback("Clicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        statusChangeCallback("Opened");
                    }

                    @Override
                    public void onAdDismiss() {
                        statusChangeCallback("Closed");
                        // Once the interstitial is dismissed, the next one is requested at once.
                        gamaLoadInterstital();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        statusChangeCallback("OpenFailed");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {

                    }
                });
            }
        });
    }

    public void openInterstitialAd(){
        Log.d("11111","openInterstitialAd type = "+type);
        // Chooses the stored ad by type. The matching load must have succeeded first, or the field
        // is still null.
        if(type.equals("Interstitial_normal")) mInterstitialAd.showInteractionExpressAd(activity);
        if(type.equals("Interstitial_video")) mFullScreenVideoAd.showFullScreenVideoAd(activity); // Full screen video
    }

    ///////////////////////////////////////////////
    ///////////////////////////////////////////////
    ////////////////BannerExpress//////////////////
    public void openBannerAd(final ViewGroup bannerAdContainer){
        Log.d("11111111","进入CSJ openBannerAd");
        WindowManager wm = activity.getWindowManager();

        DisplayMetrics outMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Turns the screen width from pixels into dp. The banner height keeps a 320:25 ratio. For
        // example, 1080 px at density 3.0 gives 360 dp wide and (int)(360/320.0*25.0) = 28 dp
        // tall.
        int widthDp = (int) (outMetrics.widthPixels / outMetrics.density);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placecode)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(widthDp,(int)(widthDp/320.0*25.0))
                .setImageAcceptedSize(640, 320)//这个参数设置即可，不影响模版广告的size
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                statusChangeCallback("LoadFailed");
                Log.d("11111","CSJ Banner ad LoadFailed Errorcode = "+code+"  ErrorMsg = "+message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The container is made visible before the list is checked, so it shows even when
                // the load returns no ad.
                bannerAdContainer.setVisibility(View.VISIBLE);
                if (ads == null || ads.size() == 0) {
                    statusChangeCallback("LoadFailed");
                    return;
                }
                statusChangeCallback("LoadSuccess");
                TTNativeExpressAd mTTAd = ads.get(0);
                // Sets the banner rotation interval to 30 * 1000 ms, that is 30 seconds.
                mTTAd.setSlideIntervalTime(30 * 1000);
                mTTAd.render();
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        statusChangeCallback("Clicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        bannerAdContainer.setVisibility(View.VISIBLE);
                        statusChangeCallback("Opened");
                    }

                    @Override
                    public void onAdDismiss() {
                        // INVISIBLE hides the banner but keeps its layout space.
                        bannerAdContainer.setVisibility(View.INVISIBLE);
                        statusChangeCallback("Closed");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        statusChangeCallback("OpenFailed");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Each render success adds one more view to the container. gamaCloseBanner
                        // removes them all.
                        bannerAdContainer.addView(view);
                    }
                });
            }
        });
    }

    public void gamaCloseBanner(ViewGroup bannerAdContainer){
        // Only removes the banner views. The container's visibility stays as it was.
        bannerAdContainer.removeAllViews();
    }
}
