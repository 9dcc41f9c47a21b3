/*
 * Parses an order response into payment details, choosing what to read from the payment type given
 * at construction. Type "2" keeps only the location string as the payment-page address, and type
 * "5" copies nine string fields into the nested SMS order info. jsonStrToParams returns this so
 * calls can be chained, and callers then read the result through getAlipayUrl or readOrderSMSinfo.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyProductBean {
    
    private final static String TAT_LOG = "BuyProduct";
    private String mGetAlipayUrl; //阿里支付地址
    public String mPutorder_type;  // 支付类型：2 支付宝、5 短信

    private int mResult = 0;  // 请求返回结果码

    public OrderSMSinfo resInfo = new OrderSMSinfo();

    public BuyProductBean(String put_type) {
        mPutorder_type = put_type;
    }

    public BuyProductBean jsonStrToParams(String json) throws JSONException {
        JSONObject jsonObj;

        // Null or empty input returns this unchanged without parsing; malformed JSON instead
        // throws JSONException from the next line.
        if (json == null || "".equals(json)) {
            return this;
        }
        jsonObj = new JSONObject(json);

        // A null type, or any value other than "2" or "5", parses nothing.
        if (mPutorder_type != null) {
            if (mPutorder_type.contentEquals("2")) {    //支付宝
                try {
                    mGetAlipayUrl = jsonObj.getString("location");
                } catch (Exception ee) {
                    Log.i(TAT_LOG, ee.getMessage());
                }
            } else if (mPutorder_type.contentEquals("5")) {    // 短信
                // getString throws on the first missing key, so fields read before it stay set and
                // the rest stay null; the exception is only logged.
                try {
                    resInfo.contentid = jsonObj.getString("contentid");
                    resInfo.productid = jsonObj.getString("productid");
                    resInfo.userid = jsonObj.getString("userid");
                    resInfo.usertype = jsonObj.getString("usertype");
                    resInfo.outtradeno = jsonObj.getString("outtradeno");
                    resInfo.specialno = jsonObj.getString("specialno");
                    resInfo.billtype = jsonObj.getString("billtype");
                    resInfo.productprice = jsonObj.getString("productprice");
                    resInfo.extension = jsonObj.getString("extension");

                } catch (Exception ee) {
                    Log.i(TAT_LOG, ee.getMessage());
                }

            }
        }
        return this;
    }

    // 内部类
    public class OrderSMSinfo {
        public String contentid;
        public String productid;
        public String userid;
        public String usertype;
        public String outtradeno;
        public String specialno;
        public String billtype;
        public String productprice;
        public String extension;
    }

    public OrderSMSinfo readOrderSMSinfo() {
        return resInfo;
    }

    public String getAlipayUrl() {
        return mGetAlipayUrl;
    }

    public void setAlipayUrl(String url) {
        mGetAlipayUrl = url;
    }

    public int result() {
        return mResult;
    }

}
