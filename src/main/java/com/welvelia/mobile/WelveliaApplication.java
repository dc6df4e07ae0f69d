/*
 * Sends application-related requests, files and text from the phone to the vehicle unit through
 * the MobileMessageMgr singleton. Most methods do the work on a newly started thread, so the
 * caller returns at once. Each request builds a small JSON payload and passes it, with a command
 * id from ApplicationCommands, to the service "yingxin.terminal.services.application". Replies
 * reach the IMessageCallback on that worker thread. Exceptions inside a thread are only printed,
 * and setup failures go to CommonTools.printException. Some methods answer synchronously with
 * fixed data.
 */
package com.welvelia.mobile;

import android.util.Log;

import com.welvelia.common.application.ApplicationCommands;
import com.welvelia.common.utils.CommonTools;
import com.welvelia.mobile.application.WelveliaMobileApplication;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.message.IMessageCallback;
import com.welvelia.mobile.message.MobileMessageMgr;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sf.json.JSONObject;

/**
 * 应用程序类
 */
public class WelveliaApplication {
    /**
     * Tag for every Log.d and CommonTools.printException call in this class.
     */
    private static final String TAG = "TAG.welvelia.WelveliaApplication";


    /*
     * 获取应用程序种类列表
     */
    public void getApplicationTypes(final IMessageCallback callback) {
        // Runs on the caller's thread. With a null callback nothing happens.
        if (callback != null) {
            // A fixed literal with ';' between its entries. No request is made.
            String types = "\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\ufffd;\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd;\ufffd\ufffd\ufffd\u07f5\ufffd\u037c";

            // 返回消息
            callback.messageReturned(types);
        }
    }

    public void getLatestVersionList(final IMessageCallback callback) {

    }

    /*
     * 获取设备上已安装的程序最新版本应用程序列表
     */
    public void getDeviceVersionList(final String mobileId, final IMessageCallback callback) {
        // The request body is only {"mobileId": ...}. It is built before the thread starts and is
        // only read inside it.
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobileId",mobileId);

        // The send runs on a new thread, so the method returns right after start(), before any
        // reply exists.
        Thread newThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Any exception, including one thrown by the callback, is caught and printed, so
                // the caller is never told of a failure.
                try {
                    // 发送消息
                    String jsonStr = MobileMessageMgr.getInstance()
                            .sendSyncServiceMessage(
                                    "yingxin.terminal.services.application",
                                    ApplicationCommands.M2T_REQUEST_VERSION_LIST, jsonObject.toString());
                    // 返回消息
                    if (callback != null && jsonStr != null) {
                        // This runs on the worker thread, not the caller's thread. A null reply is
                        // dropped without notice.
                        callback.messageReturned(jsonStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        newThread.start();
    }

    public void downloadApplication(final String appName, final String filePath) {

    }

    /*
     * 上传应用程序到车机
     */
    public void uploadAppToTerminal(final String appName, final String filePath) {
        // The file is opened on the caller's thread. A bad path fails here, and printException
        // reports it, before any thread starts.
        try {
            // The payload carries the app name and path alongside the streamed bytes.
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("appName",appName);
            jsonObj.put("path",filePath);
            Log.d(TAG, "\ufffd\u013c\ufffd\u00b7\ufffd\ufffd: " + filePath);
            File file = new File(filePath);
            FileInputStream fileInputStream = new FileInputStream(file);
            // The stream is wrapped here so the worker thread receives an already-open stream.
            final DataInputStream dataInputStream = new DataInputStream(fileInputStream);
            Thread newThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Start time for the elapsed-time log below, which runs whether or not the
                    // send threw.
                    long startTime = System.currentTimeMillis();
                    try {
                        // The command id M2T_SEND_FILE_MESSAGE is what separates this upload from
                        // uploadFileToTerminal, which uses M2T_SEND_FILE_OTHER_MESSAGE on the same
                        // service.
                        MobileMessageMgr
                                .getInstance()
                                .sendServiceStream(
                                        0,
                                        "yingxin.terminal.services.application",
                                        jsonObj.toString(),
                                        ApplicationCommands.M2T_SEND_FILE_MESSAGE,
                                        dataInputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A 1250 ms send logs "sendServiceStream1250", with no separator between the
                    // label and the number.
                    Log.d(TAG, "sendServiceStream"
                            + (System.currentTimeMillis() - startTime));
                }
            });
            newThread.start();
        } catch (IOException e) {
            // IOException and any other exception get the same report.
            CommonTools.printException(TAG, e, "\ufffd\u013c\ufffd\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd\ufffd");
        } catch (Exception e) {
            CommonTools.printException(TAG, e, "\ufffd\u013c\ufffd\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd\ufffd");
        }

    }

    /*
     * 上传文件到车机
     */
    public void uploadFileToTerminal(final String fileName, InputStream is, String mobileId) {
        try {

            // The payload names the file, the phone id and the stored user's nickname.
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("fileName",fileName);
            jsonObj.put("mobileId",mobileId);
            // If getUserInfo() returns null, getNick() throws NullPointerException. It is caught
            // below, and no thread is started.
            jsonObj.put("username", SharedPreUnit.getInstance(WelveliaMobileApplication.getContextObject()).getUserInfo().getNick());

            // The caller's stream is wrapped, not copied. The caller must not read from it or
            // close it while the worker thread is still sending.
            final  DataInputStream dataInputStream = new DataInputStream(is);

            Thread newThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    try {
                        // Same service and first argument as uploadAppToTerminal, but with command
                        // M2T_SEND_FILE_OTHER_MESSAGE.
                        MobileMessageMgr
                                .getInstance()
                                .sendServiceStream(
                                        0,
                                        "yingxin.terminal.services.application",
                                        jsonObj.toString(),
                                        ApplicationCommands.M2T_SEND_FILE_OTHER_MESSAGE,
                                        dataInputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "sendServiceStream"
                            + (System.currentTimeMillis() - startTime));
                }
            });
            newThread.start();
        } catch (Exception e) {
            CommonTools.printException(TAG, e, "\ufffd\u013c\ufffd\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd\ufffd");
        }

    }


    /*
     * 上传文字消息到车机
     */
    public void uploadTextToTerminal() {
        // Takes no arguments, so every call sends the same fixed payload.
        try {
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("msg", "\ufffd\udb9a\ude33\u0279\ufffd");
            Thread newThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    System.out.println("========================\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd");
                    long startTime = System.currentTimeMillis();
                    try {
                        // Unlike the uploads, no stream is passed. Only the JSON string and
                        // command M2T_SEND_TEXT_MESSAGE are sent.
                        MobileMessageMgr
                                .getInstance()
                                .sendServiceText(
                                        0,
                                        "yingxin.terminal.services.application",
                                        jsonObj.toString(),
                                        ApplicationCommands.M2T_SEND_TEXT_MESSAGE
                                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "sendServiceStream"
                            + (System.currentTimeMillis() - startTime));
                }
            });
            newThread.start();
        } catch (Exception e) {
            CommonTools.printException(TAG, e, "\ufffd\u013c\ufffd\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd\ufffd");
        }

    }

}
