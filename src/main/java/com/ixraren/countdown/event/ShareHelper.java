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
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

public class ShareHelper {

    private static ArrayList<SHARE_MEDIA> platforms;
    static Context context;
    static SocializeListeners.SnsPostListener postListener = new ShareListener();

    /**
     * context must be an Activity because of the casts below. It is also kept statically so
     * ShareListener can show its toasts.
     */
    public static UMSocialService initShare(Context context) {
        ShareHelper.context = context;
        // This service instance is the one callers later pass to shareText, directPost and
        // platformPost.
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        final String appId = context.getResources().getString(R.string.APP_ID_WECHAT);
        final String appSecret = context.getResources().getString(R.string.APP_SECRET_WECHAT);
        final String qqAppId = context.getResources().getString(R.string.APP_ID_QQ);
        final String qqAppKey = context.getResources().getString(R.string.APP_KEY_QQ);

        // 微信图文分享
        new UMWXHandler(context, appId, appSecret).i();

        // A second WeChat handler built with the same credentials as the one above.
        UMWXHandler wxCircleHandler = new UMWXHandler(context,
                                                                                  appId, appSecret);
        wxCircleHandler.d(true);
        wxCircleHandler.i();

        // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP
        // kEY.
        com.umeng.socialize.sso.n qqSsoHandler = new com.umeng.socialize.sso.n((Activity) context,
                qqAppId, qqAppKey);
        qqSsoHandler.i();

        com.umeng.socialize.sso.c_2 qzoneSsoHandler = new com.umeng.socialize.sso.c_2((Activity) context,
                qqAppId, qqAppKey);

        qzoneSsoHandler.i();

        mController.c().a(new com.umeng.socialize.sso.j());
        mController.c().a(new com.umeng.socialize.sso.l());

        mController.c().p();


        return mController;
    }

    public static void shareText(final Context context, final UMSocialService mController, String text) {
        // The title uses the stored "gaokao_date" (default "2016") and "days". An empty "days"
        // leaves "还剩天".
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
        // Only this general content is trimmed. The per-platform contents below get the full text
        // and the bracketed title.
        mController.a(content);
        mController.a((UMediaObject) new UMImage(context, R.drawable.ic_launcher));

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.d(text);
        weixinContent.a("【" + title + "】");
        weixinContent.a(new UMImage(context, R.drawable.ic_launcher));
        mController.a(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.d(text);
        circleMedia.a("【" + title + "】");
        circleMedia.a(new UMImage(context, R.drawable.ic_launcher));
        mController.a(circleMedia);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.d(text);
        qqShareContent.a("【" + title + "】");
        qqShareContent.a(new UMImage(context, R.drawable.ic_launcher));
        mController.a(qqShareContent);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.d(text);
        qzone.a("【" + title + "】");
        qzone.a(new UMImage(context, R.drawable.ic_launcher));
        mController.a(qzone);
    }

    /**
     * Results go to the shared ShareListener, which needs initShare to have set
     * ShareHelper.context.
     */
    public static void directPost(Context context, UMSocialService mController, SHARE_MEDIA share_media){
        mController.b(context, share_media, postListener);
    }

    /**
     * Uses the same listener and precondition as directPost.
     */
    public static void platformPost(Context context, UMSocialService mController, SHARE_MEDIA share_media){
        mController.a(context, share_media, postListener);
    }
}
