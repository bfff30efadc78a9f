/*
 * OkHttp interceptor that adds one extra header, whose name StringCodec decodes at run time, to
 * every request. The header value is a JSON object of device and client details, built fresh for
 * each request. It is encrypted by SecurityUtils, scrambled with 15 by CipherUtils, and the
 * resulting bytes are encoded by StringCodec.
 */
package com.game.puzzle.escape.island.story.network.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fw.basemodules.ads.AdIdProvider;
import com.fw.basemodules.channel.ChannelUtils;
import com.fw.basemodules.referrer.ReferrerUtils;
import com.fw.basemodules.util.BatteryInfo;
import com.fw.basemodules.util.CipherUtils;
import com.fw.basemodules.util.ClientInfo;
import com.fw.basemodules.util.SecurityUtils;
import com.fw.basemodules.util.StringCodec;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HeaderInterceptor implements Interceptor {
    Context context;
    public HeaderInterceptor(Context context){
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl url = originalRequest.url();
        // The URL goes through a builder with no changes, so the request keeps its original
        // address.
        HttpUrl.Builder urlBuilder = url.newBuilder();
        Request request = originalRequest.newBuilder()
                .addHeader(StringCodec.decode("WC1Qb3dlci1CeQ==", "utf8"), buildHeaderJson(context))
                .url(urlBuilder.build())
                .build();
        return chain.proceed(request);
    }

    private static String buildHeaderJson(Context context) {
        try {
            String[] adIds = AdIdProvider.getAdIds(context);
            // An empty first ad id switches two fields: gd falls back to BatteryInfo.getGaid and
            // ss to the device id. Otherwise both come from adIds, which is expected to hold at
            // least two entries. A shorter or null array throws, and the exception is caught
            // below.
            boolean isAdIdUnknown = TextUtils.isEmpty(adIds[0]);
            String orgUdid = BatteryInfo.getUdid(context);
            JSONObject obj = new JSONObject();
            //系统版本
            obj.put("sv", Build.VERSION.SDK_INT);
            //设备型号
            obj.put("de", Build.MODEL);
            obj.put("ud", orgUdid);
            obj.put("cn", ChannelUtils.getChannel(context));
            //应用版本
            obj.put("cv", BatteryInfo.getAppVersion(context));
            // ad is always sent as an empty string.
            obj.put("ad", "");
            //gaid
            obj.put("gd", isAdIdUnknown ? BatteryInfo.getGaid(context) : adIds[0]);
            //网络类型
            obj.put("nt", BatteryInfo.getNetworkType(context));
            obj.put("it", getInstallTime(context));
            //登录id
            obj.put("li", getLoginId(context));
            // Sent as 1 or 0 rather than as a boolean.
            obj.put("hf", SecurityUtils.isHacked(context) ? 1 : 0);
            obj.put("iv", ClientInfo.getInstance(context).getInstallVersion());
            //系统语言
            obj.put("hl", Locale.getDefault().toString());
            // rs and ss are always present, as empty strings when there is no value.
            String rs = ReferrerUtils.getReferrer(context);
            if(!TextUtils.isEmpty(rs)) obj.put("rs", rs);
            else obj.put("rs", "");
            String ss = isAdIdUnknown ? getDeviceId(context) : adIds[1];
            if (!TextUtils.isEmpty(ss)){
                obj.put("ss", ss);
            }else{
                obj.put("ss", "");
            }

            return StringCodec.encode(CipherUtils.scramble(SecurityUtils.encrypt(obj.toString()), 15).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure the header carries the text null instead of an empty value, and the
        // request is still sent.
        return "null";
    }

    public static long getInstallTime(Context context) {
        return ClientInfo.getInstance(context).getInstallTime();
    }

    public static long getLoginId(Context context){
        return ClientInfo.getInstance(context).getLoginId();
    }

    public static String getDeviceId(Context context){
        return ClientInfo.getInstance(context).getDeviceId();
    }
}
