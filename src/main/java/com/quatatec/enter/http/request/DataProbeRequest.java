/*
 * Builds the request body for one analytics event. The event's identifiers and scene come from a
 * DataProbeEvent, and device, OS, channel, app, SDK and network details are read from the context
 * and shared settings at construction time. Every field is a public String set once in the
 * constructor, except info, which is attached only when it has entries.
 */
package com.quatatec.enter.http.request;

import android.content.Context;
import android.os.Build;

import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.NetworkInfoUtil;
import com.quatatec.enter.XNSDK;
import com.quatatec.enter.bean.XNConstant;

import java.util.TreeMap;

public class DataProbeRequest extends BaseRequestModel {
    public String ip ;
    public String app_type ;
    public String network_type ;

    /**
     * Fixed value that the constructor never overwrites.
     */
    public String product_name  = "66";
    public String event;
    public String event_name;

    public String device_id;
    public String device_type;

    public String sys_version ;
    public String os_platform ;
    public String scene;

    public String market;
    public String from_share;
    public String app_id ;
    public String app_name ;
    public String app_version ;
    public String sdk_version ;

    public TreeMap<String, String> info;

    public DataProbeRequest(Context context, DataProbeEvent dataProbeEvent, TreeMap<String, String> info){
        this.event = dataProbeEvent.event;
        this.event_name = dataProbeEvent.eventName;
        this.scene = dataProbeEvent.scene;

        this.device_id = MyUtil.getUniqueId(context);
        this.device_type = Build.MODEL;
        // The Android API level written as a decimal string, for example API 33 becomes "33".
        this.sys_version = Build.VERSION.SDK_INT+"";

        this.os_platform = "ANDROID";
        this.market = XNSDK.getInstance().getChannel(context);
        // Always empty for requests built here.
        this.from_share = "";

        this.app_id = XNConstant.sAppId ;
        this.app_name = XNConstant.sAppName ;
        this.app_version = XNConstant.sGameVersion ;

        this.sdk_version = XNSDK.getInstance().getSDKVersion();
        this.ip = NetworkInfoUtil.getIpAddress(context);
        this.app_type = "SDK";
        this.network_type = NetworkInfoUtil.getNetworkType(context);
        // A null or empty map leaves info null, so no empty map is attached.
        if(info!=null && info.size()>0) {
            this.info = info;

        }
    }


}
