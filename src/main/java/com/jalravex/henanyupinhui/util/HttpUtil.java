/*
 * Sends form-encoded POST requests to the app's server and returns each reply body as a string; it
 * also provides a multipart image upload, a file reader and a connectivity check. Most request
 * methods add the fixed appkey, a timestamp and a digest of them to the caller's map, URL-encode
 * every entry into the body, and read the reply only on HTTP 200, returning null otherwise.
 * getHttp2 and getHttpWithUrl read the JSON ResultCode. On "1009" they call loginBackground, which
 * stores a fresh token in SharedPreferences, then retry once with the flag false so the retry
 * cannot recurse. The getHttpObject variants add a network check and wrap any failure in
 * GSException.
 */
package com.jalravex.henanyupinhui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalravex.henanyupinhui.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtil {


    /**
     * Shared by all calls; the shown code only ever clears it, just before the re-verification in
     * the getHttpObject methods.
     */
    private static HashMap<String, Object> cookicsHashMap = new HashMap<String, Object>();

    /**
     * Returns true only when an active network exists and reports connected; a null NetworkInfo or
     * any exception leaves the result false.
     */
    public static boolean isNetworkActive(Context inContext) {
        boolean state = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) inContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected()) {
                    state = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return state;
    }

    /**
     * Fails with a GSException when there is no network, then sends the request through getHttp1.
     * If the reply contains the localized illegal-request text and the action is not
     * VerifyAccount, it clears cookicsHashMap, sends VerifyAccount with the stored login values
     * and repeats the original request once. Every exception, including the no-network one, is
     * rethrown as GSException, with a fixed message for GetCustomerList.
     */
    public static String getHttpObject(String actionName,
                                       HashMap<String, Object> value, Context context) throws Exception {

        try {
            System.out.println("getHttpObject actionName=" + actionName);
            System.out.println("getHttpObject network=" + isNetworkActive(context));
            if (!isNetworkActive(context)) {
                throw new GSException(
                        context.getString(R.string.HttpUtil_no_networkt));
            }

            String results = getHttp1(actionName, value);

            // 非法请求
            if (results
                    .contains(context.getString(R.string.HttpUtil_illegal_request))
                    && !actionName.equals("VerifyAccount")) {
                cookicsHashMap.clear();
                getHttp1("VerifyAccount",
                        GSApplication.getLoginvalue(context));
                results = getHttp1(actionName, value);
            }

            return results;
        } catch (Exception e) {
            if (actionName.equals("GetCustomerList")) {
                throw new GSException(
                        context.getString(R.string.layout_activitycustomer_list));
            }
            throw new GSException(e.getMessage());
        }

    }

    /**
     * Delegates to getHttp2 with retry enabled; any exception is printed and swallowed, so callers
     * get null both for errors and for non-200 replies.
     */
    public static String getHttp(String actionName,
                                 HashMap<String, Object> value) throws Exception {
        String result = null;
        try {
            result = getHttp2(actionName, value, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param flag flag==false表示尝试连接一次,防止出现重复验证导致出现异常.
     */
    public static String getHttp2(String actionName,
                                  HashMap<String, Object> value, boolean flag) throws Exception {
        String result = null;
        HttpURLConnection connect = null;
        try {
            System.out.println("actionName=" + actionName);
            URL url = null;
            if (actionName.startsWith("http://")) {
                url = new URL(actionName);
            } else {
                url = new URL(Contents.URL_HTTP + actionName);
            }
            connect = (HttpURLConnection) url
                    .openConnection();
            connect.setRequestMethod("POST");
            connect.setDoOutput(true);
            connect.setUseCaches(false);
            connect.setRequestProperty("Content-type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            connect.setConnectTimeout(15000);
            connect.setReadTimeout(15000);
            // The version sent as v comes from ZteUtil.GetVersionCode; if that yields null,
            // "Unknown" or blank text, the version_code stored in SharedPreferences is used
            // instead.
            SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(GSApplication.getInstance());
            String token = sharedPreferencesHelper.getStringValue("token", "");
            String version = sharedPreferencesHelper.getStringValue("version_code", "");
            String v = ZteUtil.GetVersionCode(GSApplication.getInstance());
            if (v == null || v.equals("Unknown") || v.trim().length() <= 0)
                v = version;


            String params = "";
            // These puts write into the caller's map, so the caller sees the added keys
            // afterwards. A retry with the same map overwrites them with a fresh timestamp, a
            // fresh digest and the token that loginBackground just stored.
            value.put("appkey", "YOUR_APP_KEY");
            String timestamp = MUtil.getTimeStamp();
            value.put("timestamp", timestamp);
            // The digest is built from the same timestamp string that is sent, so the two always
            // match.
            value.put("digest", toDigest(timestamp));
            value.put("token", token);
            value.put("v", v);
            value.put("origin", "1");
            // 对数据参数重新处理
            Iterator iterator = value.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                params += key
                        + "="
                        + URLEncoder.encode(value.get(key).toString(), "UTF8")
                        + "&";
            }
            if (params.length() > 0) {
                params = params.substring(0, params.length() - 1);
            }
            // The body is written and closed before getResponseCode, which sends the request and
            // waits for the reply.
            PrintWriter out = new PrintWriter(connect.getOutputStream());
            out.print(params);
            out.flush();
            out.close();
            connect.connect();
            if (connect.getResponseCode() == 200) {
                InputStream is = connect.getInputStream();
                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                int ch;
                // Reads one byte at a time into memory until end of stream, then decodes the whole
                // reply with the platform default charset.
                while ((ch = is.read()) != -1) {
                    bytestream.write(ch);
                }
                is.close();
                connect.disconnect();
                byte imgdata[] = bytestream.toByteArray();
                // The reply must be a JSON object with a string ResultCode; otherwise parsing
                // throws, and the method returns null rather than the raw text.
                JSONObject jo = new JSONObject(new String(imgdata));
                //验证token
                if (jo.getString("ResultCode").equals("1009")
                        && !actionName.equals("/StoreServer/Store/VerifyAccount")
                        && flag) {
                    if (loginBackground()) {
                        System.out.println("second actionName=" + actionName);
                        return getHttp2(actionName, value, false);
                    }
                }
                return new String(imgdata);
            } else {
                System.out.println("erro result code="
                        + connect.getResponseCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the success path, where disconnect was already called;
            // on the retry path it runs after the nested call returns.
            if (connect != null) {
                connect.disconnect();
            }
        }


        return result;
    }

    /**
     * Same request and retry flow as getHttp2, except that the URL is always url + actionName, no
     * v or origin parameters are sent, and the digest comes from toDigest(); the retry keeps the
     * same base url.
     */
    public static String getHttpWithUrl(String url, String actionName, HashMap<String, Object> value, boolean flag) throws Exception {
        String result = null;
        try {
            System.out.println("actionName=" + actionName);
            URL endUrl = new URL(url + actionName);
            HttpURLConnection connect = (HttpURLConnection) endUrl
                    .openConnection();
            connect.setRequestMethod("POST");
            connect.setDoOutput(true);
            connect.setUseCaches(false);
            connect.setRequestProperty("Content-type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            connect.setConnectTimeout(15000);
            connect.setReadTimeout(15000);

            SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(GSApplication.getInstance());
            String token = sharedPreferencesHelper.getStringValue("token", "");


            String params = "";
            value.put("appkey", "YOUR_APP_KEY");
            value.put("timestamp", MUtil.getTimeStamp());
            value.put("digest", toDigest());
            value.put("token", token);
            // 对数据参数重新处理
            Iterator iterator = value.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                params += key
                        + "="
                        + URLEncoder.encode(value.get(key).toString(), "UTF8")
                        + "&";
            }
            if (params.length() > 0) {
                params = params.substring(0, params.length() - 1);
            }
            PrintWriter out = new PrintWriter(connect.getOutputStream());
            out.print(params);
            out.flush();
            out.close();
            connect.connect();
            if (connect.getResponseCode() == 200) {
                InputStream is = connect.getInputStream();
                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                int ch;
                while ((ch = is.read()) != -1) {
                    bytestream.write(ch);
                }
                is.close();
                connect.disconnect();
                byte imgdata[] = bytestream.toByteArray();
                System.out.println("result=" + new String(imgdata));

                JSONObject jo = new JSONObject(new String(imgdata));
                if (jo.getString("ResultCode").equals("1009")
                        && !actionName.equals("/StoreServer/Store/VerifyAccount")
                        && flag) {
                    if (loginBackground()) {
                        System.out.println("second actionName=" + actionName);
                        return getHttpWithUrl(url, actionName, value, false);
                    }
                }
                return new String(imgdata);
            } else {
                System.out.println("result code=" + connect.getResponseCode());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    /**
     * Reads the stored credentials and posts them to VerifyAccount with retry disabled, so this
     * call cannot start another background login. On ResultCode "1000" it saves Data.token under
     * "token", where the next request reads it. Returns false for any other code, for a null reply
     * (the JSONObject constructor then throws) or for any exception.
     */
    public static boolean loginBackground() throws Exception {
        boolean flag = false;
        try {
            SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(GSApplication.getInstance());
            String userName = sharedPreferencesHelper.getStringValue(" username");
            String password = sharedPreferencesHelper.getStringValue(" password");
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("username", userName);
            hm.put("password", password);
            String result = getHttp2("/StoreServer/Store/VerifyAccount", hm,
                    false);
            JSONObject jo = new JSONObject(result);
            if (jo.getString("ResultCode").equals("1000")) {
                JSONObject dataObject = jo.getJSONObject("Data");
                String token = dataObject.getString("token");
                sharedPreferencesHelper.putStringValue("token", token);
                flag = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;

    }

    /**
     * Plain POST to Contents.URL_HTTP + actionName that adds only appkey, timestamp and digest: no
     * token, version or origin, and no ResultCode check or retry. Returns the raw body on HTTP 200
     * and null otherwise or on any exception.
     */
    public static String getAreaHttp(String actionName,
                                     HashMap<String, Object> value) throws Exception {
        String result = null;
        try {
            System.out.println("actionName=" + actionName);
            URL url = new URL(Contents.URL_HTTP + actionName);
            HttpURLConnection connect = (HttpURLConnection) url
                    .openConnection();
            connect.setRequestMethod("POST");
            connect.setDoOutput(true);
            connect.setUseCaches(false);
            connect.setRequestProperty("Content-type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            connect.setConnectTimeout(15000);
            connect.setReadTimeout(15000);
            String params = "";
            value.put("appkey", "YOUR_APP_KEY");
            value.put("timestamp", MUtil.getTimeStamp());
            value.put("digest", toDigest());
            // 对数据参数重新处理
            Iterator iterator = value.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                params += key
                        + "="
                        + URLEncoder.encode(value.get(key).toString(), "UTF8")
                        + "&";
            }
            if (params.length() > 0) {
                params = params.substring(0, params.length() - 1);
            }
            System.out.println("params=" + params);
            PrintWriter out = new PrintWriter(connect.getOutputStream());
            out.print(params);
            out.flush();
            out.close();
            connect.connect();
            if (connect.getResponseCode() == 200) {
                InputStream is = connect.getInputStream();
                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                int ch;
                while ((ch = is.read()) != -1) {
                    bytestream.write(ch);
                }
                is.close();
                connect.disconnect();
                byte imgdata[] = bytestream.toByteArray();
                System.out.println("result=" + new String(imgdata));

                return new String(imgdata);
            } else {
                System.out.println("result code=" + connect.getResponseCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 图片上传
     */
    public static String getHttpUpload(String actionName,
                                       HashMap<String, Object> value, String fileName, byte[] filebyte)
            throws Exception {

        // Returns whatever UploadAttachment returns, which is null only when the setup before
        // HttpPostUpload throws.
        String result = null;
        try {
            String dataString = UploadAttachment(actionName, value, fileName, filebyte);
            result = dataString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds action, from and appid entries to the caller's map. Each value is URL-encoded here
     * because HttpPostUpload appends params to the query string as they are, so caller-supplied
     * values must already be encoded too. The file name is encoded with the single-argument
     * URLEncoder.encode before it goes into the part header.
     */
    public static String UploadAttachment(String actionName, HashMap<String, Object> params, String fileName,
                                          byte[] filebyte) {
        String dataString = null;
        try {
            params.put("action", URLEncoder.encode("UpLoadImage", "utf-8"));
            params.put("from", URLEncoder.encode("1", "utf-8"));
            params.put("appid", URLEncoder.encode("YOUR_APP_KEY", "utf-8"));
            fileName = URLEncoder.encode(fileName);
            dataString = HttpPostUpload(Contents.PIC_URL_HTTP + actionName, params, fileName, filebyte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataString;
    }

    /**
     * 读取文件字节内容
     *
     * @param filePath 文件路径
     * @return 返回文件内容的字节数组，发生异常返回null
     */
    public static byte[] FileContent(String filePath) {
        // Allocates an array of the size available() reports and fills it with one read call; any
        // exception, such as a missing file, gives null. The stream is closed in finally on both
        // paths.
        byte[] date = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            date = new byte[in.available()];
            in.read(date);
        } catch (Exception e) {
            e.printStackTrace();
            date = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return date;
    }


    /**
     * 以POST方式上传文件并接收服务器端数据
     *
     * @param url       url地址
     * @param params    附加在url后面的参数列表
     * @param fileName  上传到服务器的文件名
     * @param fileBytes 需要上传的文件字节数组
     * @return 得到服务器端接收后传回的数据内容
     */
    public static String HttpPostUpload(String url, HashMap<String, Object> params, String fileName, byte[] fileBytes) {
        // Sends one multipart/form-data request with a single part named filedata, with params
        // carried in the query string. On HTTP 200 it returns the reply lines joined without
        // newlines; a non-200 reply gives a failure message ending in the status code, and an
        // exception gives its message.
        String end = "\r\n";
        String hyphens = "--";
        String boundary = "******";
        String result = "";

        String url_params = url;
        HttpURLConnection conn = null;
        try {

            // 是否是第一个参数
            Boolean is_first = true;
            // 循环添加参数
            if (params != null) {
                // Each value's toString() is appended unencoded. With params {a=1, b=2}, the URL
                // becomes url?a=1&b=2, in the map's iteration order.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String val = entry.getValue().toString();
                    if (is_first) {
                        url_params += "?" + key + "=" + val;
                        is_first = false;
                    } else {
                        url_params += "&" + key + "=" + val;
                    }
                }
            }

            // 创建URL
            URL url_obj = new URL(url_params);
            // 通过URL实例化HttpURLConnection
            conn = (HttpURLConnection) url_obj.openConnection();
            // 设置请求方式为POST
            conn.setRequestMethod("POST");
            // 设置请求头包含的内容为二进制内容
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // 设置编码为UTF8
            conn.setRequestProperty("Charset", "UTF-8");
            // 设置需要长连接
            conn.setRequestProperty("Connection", "Keep-Alive");

            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);

            // 设置是否允许资源输出
            conn.setDoOutput(true);
            // 设置是否允许输入
            conn.setDoInput(true);

            // 执行连接请求
            conn.connect();

            // 以二进制流的方式开始写数据内容
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            // 从这里开始表单多项数据部分
            dos.writeBytes(hyphens + boundary + end);
            // The disposition names the form field filedata and carries the encoded file name;
            // after the content type, an empty line separates the headers from the raw bytes.
            dos.writeBytes("Content-Disposition: form-data; name=\"filedata\"; filename=\"" + fileName + "\"" + end);
            dos.writeBytes("Content-Type: application/octet-stream" + end);
            dos.writeBytes(end);

            // 写入文件数据
            dos.write(fileBytes);
            // 一个文件结束
            dos.writeBytes(end);
            // The closing delimiter is the boundary with "--" before and after it; it must come
            // after the CRLF that ends the file bytes.
            dos.writeBytes(hyphens + boundary + hyphens + end);
            dos.writeBytes(end);
            // 写入文件数据结束
            dos.flush();
            dos.close();

            // Reading the code waits for the server's reply to the body that was just closed.
            int res = conn.getResponseCode();
            if (res == 200) {
                InputStream in = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String data;
                // readLine strips line terminators, so a multi-line reply comes back joined
                // together, decoded with the platform default charset.
                while ((data = br.readLine()) != null) {
                    result += data;
                }
                br.close();
            } else {
                result = "访问失败，返回码：" + res;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message becomes the return value, so callers get a plain string here
            // just as they do for a server reply.
            result = e.getMessage();
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Goes through this package's Log wrapper, so the output depends on Log.isprint.
        Log.i("zzzz", "result:" + result);
        return result;
    }


    /**
     * Same flow as getHttpObject, but through getHttp, which already retries on ResultCode "1009".
     * A null from getHttp makes the contains check throw, and that ends as a GSException.
     */
    public static String getHttpObject1(String actionName,
                                        HashMap<String, Object> value, Context context) throws Exception {

        try {
            if (!isNetworkActive(context)) {
                throw new GSException(
                        context.getString(R.string.HttpUtil_no_networkt));
            }

            String results = getHttp(actionName, value);

            // 非法请求
            if (results
                    .contains(context.getString(R.string.HttpUtil_illegal_request))
                    && !actionName.equals("VerifyAccount")) {
                cookicsHashMap.clear();
                getHttp("VerifyAccount",
                        GSApplication.getLoginvalue(context));
                results = getHttp(actionName, value);
            }

            return results;
        } catch (Exception e) {
            if (actionName.equals("GetCustomerList")) {
                throw new GSException(
                        context.getString(R.string.layout_activitycustomer_list));
            }
            throw new GSException(e.getMessage());
        }

    }

    public static String getHttp1(String actionName, HashMap<String, Object> value) throws Exception {
        return "";

    }

    /**
     * Public form that takes its own timestamp from MUtil.getTimeStamp.
     */
    public static String toDigest() {
        return toDigest(MUtil.getTimeStamp());
    }

    /**
     * Joins fixed appkey text, the timestamp and fixed trailing text in that order and hashes the
     * result with ZteUtil.stringToMD5; changing the order or any piece changes every digest sent.
     */
    private static String toDigest(String strTimeStamp) {
        String source = "appkeyYOUR_APP_KEYtimestamp" + strTimeStamp + "YOUR_DIGEST_SECRET";
        source = ZteUtil.stringToMD5(source);
        return source;
    }

}
