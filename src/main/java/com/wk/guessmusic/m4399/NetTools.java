/*
 * Sets the shared static showFlag from connectivity and a remote switch. initState checks for wifi
 * or cellular with isNetAvailable. Without either it sets showFlag to 1; otherwise it builds the
 * version key and calls sendPost, which POSTs the key on a new thread and passes the reply to
 * getSwitchByResultStr. Failed requests set showFlag to 2, and a parsable reply overwrites it with
 * the server's number. The update lands later on another thread, so showFlag read right after
 * initState may still hold the old value.
 */
package com.wk.guessmusic.m4399;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class NetTools {

    //利用该类实现网络检测，并向服务器查询开关状态
    public static int showFlag=1;
    /**
     * Filled by initState. sendPost sends whatever this holds, so initState must run first for a
     * real key to be sent.
     */
    private static String versionStr="";
    private static String appName="cg";
    private static String marketName="hw";
    public static int deadLine=20200423;

    /**
     * Can be replaced through the NetTools.interStr system property; otherwise the built-in
     * default endpoint is used.
     */
    private static String interStr=System.getProperty("NetTools.interStr", "http://203.0.113.10/ddd/WebService1.asmx/GetOneStateByVersion");

    public void initState( Context context)
    {
        if(isNetAvailable(context))//表示当前网络可用
        {
            //发送网络请求，参数为 应用名-渠道名-版本号
            int versionCode=AppUtils.getVersionCode(context);
            // The key format is appName-marketName-versionCode, so versionCode 12 gives cg-hw-12.
            versionStr=appName+"-"+marketName+"-"+versionCode;
            sendPost();
        }
        else//当前网络不可用
        {
            showFlag=1;
        }
    }

    //对服务器返回值进行分析
    public void getSwitchByResultStr(String resultStr)
    {
        // 分析服务器返回的状态
        int startIndex = resultStr.indexOf("</string>  <string>");
        // The value lies between the end of the 19-character start marker and the closing tags.
        // For a reply ending </string>  <string>2</string></ArrayOfString>, startIndex + 19 points
        // at 2 and endIndex points just after it.
        int endIndex = resultStr.indexOf("</string></ArrayOfString>");
        // 返回内容不完整（如请求失败）时保持当前状态
        if (startIndex < 0 || endIndex < startIndex + 19)
        {
            // A truncated or empty reply leaves showFlag as it was. This includes the empty string
            // sendPost passes after a failure, so a 2 set on failure survives.
            return;
        }

        // 提取 showFlag 的值
        String showFlagResult = resultStr.substring(startIndex + 19, endIndex).trim();
        showFlag=Integer.parseInt(showFlagResult);


    }

    public void sendPost()
    {
        // Network I/O is not allowed on Android's main thread, so the request runs here and
        // reports only through the static showFlag.
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                OutputStream out=null;
                String resultStr="";
                try {
                    //统一资源地址定位符
                    URL url=new URL(interStr);
                    //打开http连接
                    conn=(HttpURLConnection)url.openConnection();
                    //设置连接超时的时间
                    conn.setConnectTimeout(10000);
                    //设置为true后才能写入参数
                    conn.setDoOutput(true);
                    //设置请求方式为POST
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");//维持长连接
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Charset", "utf-8");
                    //服务器需要的参数
                    String data="version=" +versionStr;
                    out=conn.getOutputStream();
                    //往服务器写参数
                    out.write(data.getBytes());
                    // The body is written and closed before getResponseCode, which completes the
                    // request and waits for the status.
                    out.close();
                    BufferedReader bufferedReader=null;
                    if(conn.getResponseCode()==200)
                    {
                        //连接服务器成功，接受服务器返回的数据
                        //调用HttpURLConnection对象的getInputStream()
                        //获取服务器返回的输入流
                        System.out.println(conn.toString());
                        InputStream in=conn.getInputStream();
                        // The reply is decoded as GBK, whatever the Charset request header says.
                        InputStreamReader inputStreamReader=new InputStreamReader(in,"GBK");
                        bufferedReader=new BufferedReader(inputStreamReader);
                    }
                    else
                    {
                        //连接服务器失败
                        showFlag = 2;
                    }
                    //服务器的响应信息
                    String line;
                    // The reader is null after a non-200 status, so no body is read and resultStr
                    // stays empty.
                    if(bufferedReader != null)
                    {
                        while((line=bufferedReader.readLine()) != null)
                        {

                            // readLine drops line terminators and the lines are joined with
                            // nothing between them. A marker split across lines, as </string> then
                            // <string>, therefore still matches in the parser.
                            resultStr=resultStr+line;
                        }
                        bufferedReader.close();
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();

                    showFlag = 2;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                    showFlag = 2;
                } catch (ProtocolException e) {
                    e.printStackTrace();

                    showFlag = 2;
                } catch (IOException e) {
                    e.printStackTrace();

                    showFlag = 2;
                } finally {
                    if(conn != null)
                        conn.disconnect();
                }


                // Reached after success and after each caught exception. On failure resultStr is
                // empty, so showFlag keeps the 2 set above.
                getSwitchByResultStr(resultStr);




            }
        }).start();



    }


    /**
     * 是否存在可用网络
     *
     * @param context 上下文
     * @return true：网络可用
     */
    public boolean isNetAvailable(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                // Below Android 6.0 the active NetworkInfo type is checked; from 6.0 on, the
                // active Network's capabilities are checked. In both branches only wifi or
                // cellular count. Other transports give false, as do a null context, a missing
                // manager or no active network.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            //wifi类型
                            return true;
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            //SIM卡类型
                            return true;
                        }
                    }
                } else {
                    Network net = manager.getActiveNetwork();
                    if (net != null) {
                        NetworkCapabilities capabilities = manager.getNetworkCapabilities(net);
                        if (capabilities != null) {
                            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                //wifi类型
                                return true;
                            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                //SIM卡类型
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

}
