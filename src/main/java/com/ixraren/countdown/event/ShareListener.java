/*
 * Reports share results with short toasts on ShareHelper.context: status 200 shows success, any
 * other code shows failure with that code.
 */
package com.ixraren.countdown.event;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareListener implements SocializeListeners.SnsPostListener{
    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity entity) {
        if(i == 200){
            // Duration 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(ShareHelper.context, "分享成功", 0).show();
        }else{
            Toast.makeText(ShareHelper.context, "分享失败 : " + "error code : " + i, 0).show();
        }
    }
}
