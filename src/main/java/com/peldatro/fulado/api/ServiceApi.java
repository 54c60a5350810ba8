/*
 * Builds form-encoded POST requests for the app's public service endpoint. Each public static
 * method puts its arguments into a map under fixed parameter names and passes that map, with a
 * service name, to buildPublicRequest. buildPublicRequest fixes the base URL and hands off to
 * buildRequest, which encodes the service name and the parameters into the request body. The
 * singleton from getInstance holds no fields, and the request builders are static and never use
 * it.
 */
package com.peldatro.fulado.api;

import android.text.TextUtils;

import com.a.a.request.BaseRequest;
import com.a.a.request.NetRequest;
import com.peldatro.fulado.util.FileLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServiceApi {

    /**
     * Lazily created by getInstance; the class has no instance fields, so this object carries no
     * state.
     */
    private static ServiceApi instance;


    private ServiceApi() {
    }

    /**
     * The URL ends in "?" but nothing is appended to it; every parameter, the service name
     * included, travels in the POST body built by buildRequest.
     */
    private static BaseRequest buildPublicRequest(String service, Map<String, String> params) {
        // 请求网址
        StringBuilder url = new StringBuilder();
        url.append("https://s.service.example/").append("Public/?");
        return buildRequest(url.toString(), service, params);
    }

    public static ServiceApi getInstance() {
        // The first null check skips the lock once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ServiceApi.class) {
                if (instance == null) {
                    instance = new ServiceApi();
                }
            }
        }
        return instance;
    }

    /**
     * 拼装请求
     */
    private static BaseRequest buildRequest(String reqUrl, String service, Map<String, String> params) {
        // Stays null if UTF-8 encoding throws, because the catch below only prints the trace, so
        // callers then receive null.
        NetRequest request = null;
        try {

            // 请求参数

            StringBuilder sb = new StringBuilder();

            // The service pair is written first, so a typical body starts "service=..."; a null or
            // empty service is left out and the first parameter then starts the body with no
            // leading "&".
            if (service != null && service.length() != 0) {
                sb.append(URLEncoder.encode("service", "utf-8")).append("=")
                        .append(URLEncoder.encode(service, "utf-8"));
            }

            if (params != null && params.size() != 0) {
                // 遍历参数集合
                String key;
                String value;
                // HashMap iteration order is not fixed, so the order of pairs after the service
                // pair can differ between calls.
                for (Iterator<String> iterator = params.keySet().iterator(); iterator
                        .hasNext(); ) {
                    key = iterator.next();
                    value = params.get(key);
                    // Pairs with a null or empty key or value are dropped, e.g. login with an
                    // empty verifyCode sends no "yzm" pair at all.
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    if (sb.length() != 0) {
                        sb.append("&");
                    }
                    // Example: service "signIn.getMultiBaseInfo" with card_no "A 1" and dept_id
                    // "7" gives "service=signIn.getMultiBaseInfo&card_no=A+1&dept_id=7", with the
                    // last two pairs in either order; URLEncoder turns a space into "+".
                    sb.append(URLEncoder.encode(key, "utf-8")).append("=")
                            .append(URLEncoder.encode(value, "utf-8"));
                }
            }
            String postData = sb.toString();
            FileLogger.debugToFile("Protocol", "reqUrl " + reqUrl);
            // An empty body gives a request built from the URL alone; otherwise the encoded body
            // is attached, and because URLEncoder output is plain ASCII, getBytes yields the same
            // bytes under any default charset.
            if (postData != null && postData.length() == 0) {
                request = new NetRequest(reqUrl);
            } else {
                // 含密码的请求不记录参数明文
                if (postData.length() < 2048 && (params == null || !params.containsKey("user_password"))) {
                    // The decoded body is logged only when it is under 2048 characters and the map
                    // has no "user_password" key, so register and login bodies are never written
                    // to the log, whatever the password value.
                    FileLogger.debugToFile("Protocol",
                            "postDataDecode " + URLDecoder.decode(postData, "utf-8"));
                }
                request = new NetRequest(reqUrl, postData.getBytes());
            }

            // The form content type is set on both branches, including the body-less request.
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        } catch (UnsupportedEncodingException e) {e.printStackTrace();}

        return request;
    }

    /**
     * 用户注册：手机号码+密码
     */
    public static BaseRequest register(String password, String phone) {

        // Register and login both send the password under "user_password", which is the key that
        // stops the body from being logged.
        Map<String, String> params = new HashMap<>();
        params.put("user_password", password);
        params.put("mobile_tel", phone);

        return buildPublicRequest("register.getBaseInfo", params);
    }


    /**
     * 用户登录：手机号码+密码
     */
    public static BaseRequest login(String password, String phone, String verifyCode) {

        Map<String, String> params = new HashMap<>();
        params.put("user_password", password);
        params.put("mobile_tel", phone);
        params.put("yzm", verifyCode);
        return buildPublicRequest("login.getBaseInfo", params);
    }

    /**
     * 学员打卡：卡号 + 部门ID
     */
    public static BaseRequest signIn(String cardNo, String departId) {
        Map<String, String> params = new HashMap<>();
        params.put("card_no", cardNo);
        params.put("dept_id", departId);
        return buildPublicRequest("signIn.getMultiBaseInfo", params);
    }

    /**
     * 课程详细：会员ID+ 排课ID
     */
    public static BaseRequest getCourseDetail(String cardNo, String scheduleID) {
        Map<String, String> params = new HashMap<>();
        // This call, like the other list and history queries, sends the card argument as
        // "cardids", whereas signIn and both submit calls use "card_no".
        params.put("cardids", cardNo);
        params.put("schedule_id", scheduleID);
        return buildPublicRequest("courseDetail.getMultiBaseInfo", params);
    }

    /**
     * 教师列表：多卡ID
     */
    public static BaseRequest getTeacherList(String cardNo) {
        Map<String, String> params = new HashMap<>();
        params.put("cardids", cardNo);
        return buildPublicRequest("teacherList.getMultiBaseInfo", params);
    }


    /**
     * 课程查询：学员多卡ID+课程年月
     */
    public static BaseRequest getSchedule(String cardNo, String dateMonth) {

        Map<String, String> params = new HashMap<>();
        params.put("cardids", cardNo);
        params.put("year_month", dateMonth);
        return buildPublicRequest("scheduleQuery.getMultiBaseInfo", params);
    }


    /**
     * 剩余课时查询
     *
     * 参数：多卡ID
     */
    public static BaseRequest getLeftCourseList(String cardNo) {

        Map<String, String> params = new HashMap<>();
        params.put("cardids", cardNo);
        return buildPublicRequest("getLeftCourseList.getMultiBaseInfo", params);
    }

    /**
     * 意见反馈接口
     *
     * @param content 反馈意见内容
     */
    public static BaseRequest submitFeedback(String cardNo,  String content) {

        Map<String, String> params = new HashMap<>();
        params.put("card_no", cardNo);
        params.put("content", content);
        return buildPublicRequest("feedback.getMultiBaseInfo", params);
    }


    /**
     * 会员充值记录
     * 参数：多卡ID
     */

    public static BaseRequest getRechargeHistory(String cardNo) {

        Map<String, String> params = new HashMap<>();
        params.put("cardids", cardNo);
        return buildPublicRequest("getRechargeHistory.getMultiBaseInfo", params);
    }


    /**
     * 会员打卡记录 ：学员多卡ID
     */
    public static BaseRequest getSignInHistory(String cardNo) {
        Map<String, String> params = new HashMap<>();
        params.put("cardids", cardNo);
        return buildPublicRequest("getSignInHistory.getMultiBaseInfo", params);
    }

    /**
     * 提交评论：卡号+评分+教师ID+评论内容
     */
    public static BaseRequest submitComment(String cardNo, float starCount, String teacherId, String content) {

        Map<String, String> params = new HashMap<>();

        params.put("card_no", cardNo);
        params.put("content", content);
        // Concatenating with "" formats the float with Float.toString, so 4.5f is sent as "4.5"
        // and 4f as "4.0".
        params.put("score", starCount + "");
        params.put("id", teacherId);

        return buildPublicRequest("subComment.getMultiBaseInfo", params);

    }



}
