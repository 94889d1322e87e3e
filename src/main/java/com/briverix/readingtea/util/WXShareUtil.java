/*
 * Sends content to WeChat in three ways: an explicit send intent to WeChat's share screen with a
 * file URI, an SDK request carrying a file's bytes, and an SDK text message to a chat. Both SDK
 * paths build a WXMediaMessage, wrap it in a SendMessageToWX.Req stamped with the current time and
 * send it through an IWXAPI. inputStreamToByte loads the file into memory for the file path.
 */
package com.briverix.readingtea.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

// 微信分享
public class WXShareUtil {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static void shareToWxFriend(Activity mActivity, File file) {
        try {
            Intent intent = new Intent();
            // Targets WeChat's share activity directly. If WeChat is missing, startActivity throws
            // and the catch shows the not-installed toast.
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("file/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mActivity.getApplicationContext(), "没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param file     chosen file
     * @Function: Shared to the specified friends
     */
    public static void shareFileToWxFriend(IWXAPI api, File file) {
        //初始化一个WXFileObject对象
        WXFileObject fileObj = new WXFileObject();
        //设置文件内容和路径
        fileObj.fileData = inputStreamToByte(file.getPath());
        // The whole file is read into memory. If reading fails, fileData is null while filePath is
        // still set.
        fileObj.filePath = file.getPath();
        //初始化一个WXMediaMessage开始下面的步骤
        WXMediaMessage msg = new WXMediaMessage(fileObj);
        msg.title = "title";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds identifies this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //设置分享到我的会话
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void shareText(Context context) {
        // A new API object is created and registered on every call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);

        //初始化一个WXTextObject对象
        WXTextObject textObject = new WXTextObject();
        textObject.text = "微信文本分享测试";

        //初始化一个WXMediaMessage开始下面的步骤
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.title = "Will be ignored";   //ignored可以忽略
        msg.description = "微信文本分享测试";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // The result of sendReq is only printed.
        boolean b = api.sendReq(req);
        System.out.println("shareText-----" + b);
    }

    public static byte[] inputStreamToByte(String filePath) {
        try (FileInputStream inStream = new FileInputStream(filePath)) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            int ch;
            // Reads one byte per call until the end of the stream. An empty file gives an empty
            // array, and any exception gives null after the stack trace is printed; the input
            // stream is closed by the try-with-resources.
            while ((ch = inStream.read()) != -1) {
                byteStream.write(ch);
            }

            byte imgdata[] = byteStream.toByteArray();
            byteStream.close();
            return imgdata;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
