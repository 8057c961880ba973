/*
 * Sets up and drives Umeng sharing. initShare stores the context and registers UMWXHandler,
 * UMQQSsoHandler, QZoneSsoHandler, SinaSsoHandler and TencentWBSsoHandler on a UMSocialService.
 * shareText fills that service with a countdown title and text for each platform, and directPost
 * or platformPost hands it to directShare or postShare. Every post reports to one shared
 * ShareListener, which toasts through the context saved by initShare, so initShare must run before
 * any post.
 */
package com.ixraren.countdown.event;

import android.app.Activity;
import android.content.Context;

import com.ixraren.countdown.R;
import com.ixraren.countdown.network.PrefsStore;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

public class ShareHelper {

    private static ArrayList<SHARE_MEDIA> platforms;
    static Context context;
    static SocializeListeners.SnsPostListener postListener = new ShareListener();

    /**
     * The context must be an Activity: the QQ and QZone handlers are built with a cast that
     * otherwise throws ClassCastException. Ids and keys come from string resources, and both of
     * those handlers share the QQ pair.
     */
    public static UMSocialService initShare(Context context) {
        ShareHelper.context = context;
        // Looks up the service under "com.umeng.share"; shareText and the post methods expect this
        // returned instance.
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        final String appId = context.getResources().getString(R.string.APP_ID_WECHAT);
        final String appSecret = context.getResources().getString(R.string.APP_SECRET_WECHAT);
        final String qqAppId = context.getResources().getString(R.string.APP_ID_QQ);
        final String qqAppKey = context.getResources().getString(R.string.APP_KEY_QQ);

        // 微信图文分享
        new UMWXHandler(context, appId, appSecret).addToSocialSDK();

        // A second handler with the same id and secret is put in circle mode, so both targets are
        // registered.
        UMWXHandler wxCircleHandler = new UMWXHandler(context,
                                                                                  appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP
        // kEY.
        com.umeng.socialize.sso.UMQQSsoHandler qqSsoHandler = new com.umeng.socialize.sso.UMQQSsoHandler((Activity) context,
                qqAppId, qqAppKey);
        qqSsoHandler.addToSocialSDK();

        com.umeng.socialize.sso.QZoneSsoHandler qzoneSsoHandler = new com.umeng.socialize.sso.QZoneSsoHandler((Activity) context,
                qqAppId, qqAppKey);

        qzoneSsoHandler.addToSocialSDK();

        mController.getConfig().setSsoHandler(new com.umeng.socialize.sso.SinaSsoHandler());
        mController.getConfig().setSsoHandler(new com.umeng.socialize.sso.TencentWBSsoHandler());

        mController.getConfig().closeToast();


        return mController;
    }

    public static void shareText(final Context context, final UMSocialService mController, String text) {
        // Defaults are "2016" for the year and an empty day count, both used in the bracketed
        // title.
        String daysStr = PrefsStore.getInstance().getString("gaokao_date", "2016");
        String leftDays = PrefsStore.getInstance().getString("days", "");
        String title = "距离" + daysStr + "年高考还剩" + leftDays + "天" ;
        String content = "【" + title + "】" + "\n" + text;
        // 超过长度时截断正文，仅用于通用分享内容
        String trimmedText = text;
        // The bracketed title, its newline and "..." are counted: with a 20-character title, length
        // = 140 - 23 - 3 = 114 characters of text, so content is 140. A title of 135 or more
        // characters makes length negative, substring throws, and the text is kept whole.
        if(content.length() >= 141){
            int length = 140 - ("【" + title + "】" + "\n").length() - 3;
            try{
                trimmedText = text.substring(0, length) + "...";
            }catch (Exception e){
                trimmedText = text;
            }
            content = "【" + title + "】" + "\n" + trimmedText;
        }
        // Only this generic content carries the possibly truncated text; the four platform
        // contents below get the full text, with the bracketed title set separately.
        mController.setShareContent(content);
        mController.setShareMedia(new UMImage(context, R.drawable.ic_launcher));

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(text);
        weixinContent.setTitle("【" + title + "】");
        weixinContent.setShareImage(new UMImage(context, R.drawable.ic_launcher));
        mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(text);
        circleMedia.setTitle("【" + title + "】");
        circleMedia.setShareImage(new UMImage(context, R.drawable.ic_launcher));
        mController.setShareMedia(circleMedia);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(text);
        qqShareContent.setTitle("【" + title + "】");
        qqShareContent.setShareImage(new UMImage(context, R.drawable.ic_launcher));
        mController.setShareMedia(qqShareContent);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(text);
        qzone.setTitle("【" + title + "】");
        qzone.setShareImage(new UMImage(context, R.drawable.ic_launcher));
        mController.setShareMedia(qzone);
    }

    /**
     * Both senders pass the shared postListener and differ only in calling directShare versus
     * postShare.
     */
    public static void directPost(Context context, UMSocialService mController, SHARE_MEDIA share_media){
        mController.directShare(context, share_media, postListener);
    }

    public static void platformPost(Context context, UMSocialService mController, SHARE_MEDIA share_media){
        mController.postShare(context, share_media, postListener);
    }
}
