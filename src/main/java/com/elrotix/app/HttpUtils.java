/*
 * Sends HTTP GET and POST requests through HttpURLConnection and returns the whole response body
 * as a string. The GET path applies 10-second connect and read timeouts, rejects any status
 * outside 200–299, and sends locale and user-agent headers built from the given Context. The POST
 * path writes the body only when it is not blank, then joins the response lines. The callback
 * variant runs that POST on a new thread and reports either the result or the exception message
 * through CallBack. Every failure is rethrown as a RuntimeException whose message names the URL.
 */
package com.elrotix.app;

import android.content.Context;

import com.obtetix.lib.utils.FileUtils;
import com.obtetix.util.RequestUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class HttpUtils {
    /**
     * Returns at once. The callback methods run on the new background thread, not the caller's, so
     * UI work inside them needs its own hand-off. A null callBack makes the request
     * fire-and-forget.
     */
    public static void doPost(final String urlStr,final String param,final CallBack callBack) throws Exception {

        new Thread(){
            @Override
            public void run() {
                try {
                    final String result =doPost(urlStr,param);
                    if (callBack!=null) callBack.onRequestComplete(result);
                }catch (Exception e){
                    if (callBack!=null) callBack.onFailure(e.getMessage());
                }
            }
        }.start();



    }

    public static String doGet(final String urlStr, Context ctx) throws Exception {
        String result = null;
        URL url = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bos =null;
        try {
            url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();// 新建连接实例
            connection.setReadTimeout(10000);//设置读取数据超时
            connection.setConnectTimeout(10000);//设置连接网络超时
            connection.setRequestMethod("GET");
            connection.setRequestProperty("connection", "Keep-Alive");// 维持长连接
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            connection.setRequestProperty("User-Agent", RequestUtils.generateUserAgent(ctx));
            // getResponseCode is what sends the request. For example, 204 passes the check, while
            // 301 or 404 throws; that throw is caught below and rewrapped with the URL.
            int responseCode = connection.getResponseCode();// 请求连接
            if (responseCode < 200 || responseCode >= 300)
                throw new RuntimeException("responseCode is not 200 ... " + connection.getResponseCode());
            inputStream = connection.getInputStream();// 获取输入流对象
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[128];
            int i = -1;
            while ((i = inputStream.read(b)) != -1) {
                bos.write(b, 0, i);
            }
            bos.flush();
            // toString with no argument decodes the bytes with the platform default charset.
            result = bos.toString();
            return result;
        } catch (Exception e) {
            throw new RuntimeException("doGetUrl: " + urlStr + "\nresponse has Exception: " + e.getMessage());
        } finally {
            // Runs on both success and failure, and disconnect releases the connection only after
            // the streams are closed.
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(bos);
            if (connection != null)
                connection.disconnect();// 关闭连接
        }
    }

    public static String doPost(String url, String param) throws Exception {

        PrintWriter out = null;
        BufferedReader in = null;

        String result = "";
        HttpURLConnection connection = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            connection = (HttpURLConnection) realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestMethod("POST");
            connection.setRequestProperty("charset", "UTF-8");
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setReadTimeout(10000);//设置读取数据超时
            connection.setConnectTimeout(10000);//设置连接网络超时
            // A null or whitespace-only param sends the POST with no body.
            if (param != null && !param.trim().equals("")) {
                out = new PrintWriter(connection.getOutputStream());
                out.print(param);
                out.flush();
            }
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            throw new RuntimeException("doPostUrl: " + url + "\nresponse has Exception: " + e.getMessage());
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
            if (connection != null)
                connection.disconnect();// 关闭连接
        }
        return result;
    }
    public interface CallBack{
        void onRequestComplete(String result);
        void onFailure(String message);
    }
}
