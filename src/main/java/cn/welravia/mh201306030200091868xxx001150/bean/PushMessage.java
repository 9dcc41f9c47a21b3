/*
 * Push notification model built from JSON text or an object and passed between components as a
 * Parcelable. The string and no-argument constructors reset fields through clearAll, then
 * parserMessage reads known keys with fallback values. For cartoon and WAP types it also parses
 * the extention string as nested JSON to pull out a content id or a url. A parse error is logged
 * and leaves whatever fields were already set. writeToParcel and createFromParcel must keep the
 * same field order.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Parcelable {

    /**
     * Marks a message whose msgtype is absent or not numeric; clearAll also resets to it.
     */
    public static final int MSG_TYPE_UNKNOWN = -1; // 内部使用的未知的消息类型

    public static final int MSG_TYPE_DONOTTHING = 0;
    public static final int MSG_TYPE_WAP = 5;// 用手机浏览器打开链接
    public static final int MSG_TYPE_CARTOON = 6;//支持消息中携带lister用来直接打开动漫阅读页面
    public static final int MSG_TYPE_ACTIVITY = 11;
    public static final int MSG_TYPE_APP = 10;

    public static final int STRENGTH_3 = 3;// 优先级3，打电话
    public static final int STRENGTH_2 = 2;// 优先级2，手机要震动+声音
    public static final int STRENGTH_1 = 1;// 优先级1，手机要震动

    public static final int REPORT_NOT_REQUEST = 0;// 不需要应答报告
    public static final int REPORT_REQUEST = 1;// 需要应答报告

    public String msgID;
    public int msgType;
    public String title;
    public String content;
    public String appID;
    public String extention;
    public int strength; // 表示服务器的强度 ，1，2，3 三种，其中1为最低，3为最高，默认为2
    public int needReport; // 表示是否需要应答报告，1表示需要，0表示不需要，目前暂时不处理此字段
    public int restCount; // 表示剩余次数，目前暂时不处理此字段
    public String mid; //消息ID
    public String url;
    public String contentid;
    public String userid;

    public PushMessage() {
        clearAll();
    }

    /**
     * Null, empty or the literal text "null" yields a message holding only the clearAll defaults.
     */
    public PushMessage(String data) {
        clearAll();
        if (data == null || data.equals("") || data.equalsIgnoreCase("null")) {
            return;
        }
        try {
            parserMessage(new JSONObject(data));
        } catch (JSONException ee) {
            Log.e("push", ee.toString());
        } catch (Exception ee) {
            Log.e("push", ee.toString());
        }
    }

    /**
     * This skips clearAll, so url and contentid stay null unless their type matches, and a null or
     * failing object leaves later fields null or 0.
     */
    public PushMessage(JSONObject obj) {
        try {
            parserMessage(obj);
        } catch (Exception ee) {
            Log.e("push", ee.toString());
        }
    }

    private void parserMessage(JSONObject obj) throws Exception {
        msgID = obj.optString("MsgID", "");
        title = obj.optString("title", "");
        // optInt falls back to MSG_TYPE_UNKNOWN when msgtype is missing or not numeric, so both
        // type branches below are skipped.
        msgType = obj.optInt("msgtype", MSG_TYPE_UNKNOWN);
        content = obj.optString("content", "");
        Log.i("push", "content = " + content);
        appID = obj.optString("AppID", "");
        strength = obj.optInt("Strength", STRENGTH_2);
        restCount = obj.optInt("restCount", 0);
        // optString without a fallback gives an empty string for a missing key, which the checks
        // below treat as no extension.
        extention = obj.optString("extention");
        userid = obj.optString("userid");

        // For example msgtype 6 with extention {"content_id":"42"} sets contentid to "42"; a
        // missing key or bad JSON throws and is logged by the constructor.
        if (msgType == MSG_TYPE_CARTOON) {
            if (extention != null && !extention.equals("")) {
                JSONObject tmpjson = new JSONObject(extention);
                contentid = tmpjson.getString("content_id");
            }
        }
        // Type 5 works the same way but reads url from the extension.
        if (msgType == MSG_TYPE_WAP) {
            if (extention != null && !extention.equals("")) {
                JSONObject tmpjson = new JSONObject(extention);
                url = tmpjson.getString("url");
            }
        }
    }

    private void clearAll() {
        msgID = "";
        title = "";
        msgType = MSG_TYPE_UNKNOWN;
        content = "";
        appID = "";
        strength = STRENGTH_2;
        restCount = 0;
        extention = "";
        url = "";
        contentid = "";
        userid = "";
    }

    public String toString() {
        StringBuffer info = new StringBuffer(500);
        info.append("PushMeassage: title = " + title + ", msg = " + content);
        return info.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the parcel layout, and createFromParcel reads back in exactly
     * this sequence, so both must change together.
     */
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeString(msgID);
        dest.writeString(title);
        dest.writeInt(msgType);
        dest.writeString(content);
        dest.writeString(appID);
        dest.writeInt(strength);
        dest.writeInt(needReport);
        dest.writeInt(restCount);
        dest.writeString(extention);
        dest.writeString(mid);
        dest.writeString(url);
        dest.writeString(contentid);
        dest.writeString(userid);
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        public PushMessage[] newArray(int size) {
            return null;
        }

        // Starts from the no-argument constructor's defaults, then overwrites every field in
        // writeToParcel order.
        public PushMessage createFromParcel(Parcel source) {
            PushMessage msg = new PushMessage();
            msg.msgID = source.readString();
            msg.title = source.readString();
            msg.msgType = source.readInt();
            msg.content = source.readString();
            msg.appID = source.readString();
            msg.strength = source.readInt();
            msg.needReport = source.readInt();
            msg.restCount = source.readInt();
            msg.extention = source.readString();
            msg.mid = source.readString();
            msg.url = source.readString();
            msg.contentid = source.readString();
            msg.userid = source.readString();
            return msg;
        }
    };
}
