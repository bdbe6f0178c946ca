/*
 * Carries one pay order between the program and the pay plug-ins. The map constructor sends each
 * recognised key through its setter, parsing numbers from text, and keeps every other pair in
 * extras. toParamMap goes the other way: it writes each field under its key, then copies extras
 * over the top. setResultCode also rewrites message for three failure codes, so the order of
 * setter calls changes the result.
 */
package app.config.xml.parsing;

import com.x.vj.BasePayPlugin;
import sdk.common.util.text.codec.StringDecoder;
import sdk.common.util.text.codec.StringDecoder2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PayOrderParams {

    /**
     * Defaults hold until a setter or the map constructor replaces them. A new order therefore
     * reads as version 1, pay type 0, ratio 1 and empty strings.
     */
    public int version = 1;
    public int payType = 0;
    /**
     * Stays -1 until applyPayPlugin copies the plug-in's attribute; the map constructor never sets
     * it.
     */
    public int payAttribute = -1;
    public int mode = -1;
    public int count = 0;
    public String callbackUrl = "";
    public String tradeNo = "";
    /**
     * -4 is not one of the codes setResultCode maps to a message, so a fresh order keeps an empty
     * message.
     */
    public int resultCode = -4;
    public String description = "";
    public String message = "";
    public String detail = "";
    public int state = 0;
    public float amount = 0f;
    public float ratio = 1f;
    public String nonce = "";
    public String payload = "";
    /**
     * Receives every input pair whose key matches no field. Its non-empty-keyed entries are
     * written back out by toParamMap.
     */
    public HashMap<String, String> extras = new HashMap<>();

    /**
     * Leaves every field at its default; callers fill the order through the setters.
     */
    public PayOrderParams() {

    }

    /**
     * 按键值填充字段，未识别的键放入 extras
     */
    public PayOrderParams(HashMap<String, String> data) {
        // HashMap iteration order is unspecified. When the input holds both a message and a result
        // code of -1, -2 or -3, either one may be applied last and decide the final message.
        Set<Map.Entry<String, String>> set = data.entrySet();
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            String key = item.getKey();
            String val = item.getValue();
            // A pair with a null key or a null value is dropped entirely; it does not go into
            // extras either.
            if (key == null || val == null) {
                continue;
            }
            // Keys are matched exactly and case-sensitively against the decoded names, in this
            // fixed chain; the first match wins.
            if (key.equals(StringDecoder2.decode(new byte[]{}, 46))) {
                setMessage(val);
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 179))) {
                // Integer.parseInt throws NumberFormatException for text such as "abc" or "1.5".
                // Nothing here catches it, so the whole construction fails.
                setResultCode(Integer.parseInt(val));
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 243))) {
                setTradeNo(val);
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 62))) {
                setCallbackUrl(val);
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 252))) {
                setPayType(Integer.parseInt(val));
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 251))) {
                setPayload(val);
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 78))) {
                setVersion(Integer.parseInt(val));
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 98))) {
                setState(Integer.parseInt(val));
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 36))) {
                // Float.parseFloat accepts decimal text, so "0.5" sets the ratio to 0.5f.
                setRatio(Float.parseFloat(val));
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 33))) {
                setCount(Integer.parseInt(val));
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 20))) {
                setMode(Integer.parseInt(val));
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 86))) {
                setDetail(val);
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 74))) {
                setDescription(val);
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 142))) {
                setNonce(val);
            } else if (key.equals(StringDecoder2.decode(new byte[]{}, 218))) {
                setAmount(Float.parseFloat(val));
            } else {
                putExtra(key, val);
            }
        }
    }

    /**
     * 转为键值表，并附加非空键的 extras
     */
    public static HashMap<String, String> toParamMap(PayOrderParams request) {

        // The anonymous HashMap fills itself in its initializer. String.valueOf turns numbers into
        // decimal text (an amount of 6f becomes "6.0") and a null callbackUrl into "null".
        // tradeNo, description, detail, nonce and payload are put in raw.
        HashMap<String, String> model = new HashMap<String, String>() {
            {
                put(StringDecoder.decode(new byte[]{}, 47), String.valueOf(request.getVersion()));
                put(StringDecoder.decode(new byte[]{}, 143), String.valueOf(request.getPayType()));
                put(StringDecoder2.decode(new byte[]{}, 49), String.valueOf(request.getPayAttribute()));
                put(StringDecoder.decode(new byte[]{}, 151), String.valueOf(request.getMode()));
                put(StringDecoder.decode(new byte[]{}, 75), String.valueOf(request.getCount()));
                put(StringDecoder.decode(new byte[]{}, 227), String.valueOf(request.getCallbackUrl()));
                put(StringDecoder.decode(new byte[]{}, 206), request.getTradeNo());
                put(StringDecoder2.decode(new byte[]{}, 231), String.valueOf(request.getResultCode()));
                put(StringDecoder.decode(new byte[]{}, 158), request.getDescription());
                put(StringDecoder2.decode(new byte[]{}, 35), String.valueOf(request.getMessage()));
                put(StringDecoder2.decode(new byte[]{}, 71), request.getDetail());
                put(StringDecoder.decode(new byte[]{}, 223), String.valueOf(request.getState()));
                put(StringDecoder.decode(new byte[]{}, 116), String.valueOf(request.getAmount()));
                put(StringDecoder.decode(new byte[]{}, 142), String.valueOf(request.getRatio()));
                put(StringDecoder.decode(new byte[]{}, 134), request.getNonce());
                put(StringDecoder.decode(new byte[]{}, 151), request.getPayload());
            }
        };
        // Extras are copied after the fields, so an extra whose key equals a field's key replaces
        // that field's value in the result.
        HashMap<String, String> extras = request.getExtras();
        Set<Map.Entry<String, String>> set = extras.entrySet();
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            String key = item.getKey();
            String val = item.getValue();
            // Empty or null keys and null values are skipped, so they never reach the output map.
            if (key != null && !key.equals("") && val != null) {
                model.put(key, val);
            }
        }
        return model;
    }

    public int getCount() {
        return count;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Has no null checks, and a repeated key replaces the earlier value.
     */
    public void putExtra(String key, String val) {
        extras.put(key, val);
    }

    /**
     * Overwrites any pay type the map constructor parsed with the plug-in's own type and
     * attribute.
     */
    public void applyPayPlugin(BasePayPlugin plugin) {
        payType = plugin.getPayType();
        payAttribute = plugin.getPayAttribute();
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDetail(String detail) {
        // Only detail, description and message turn null into an empty string. The other String
        // setters store null as given.
        this.detail = detail == null ? "" : detail;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 设置结果码；-1、-2、-3 时同时设置对应的消息
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        // There is no default branch, so any other code leaves the current message unchanged. For
        // example, 0 keeps whatever message was set before.
        switch (resultCode) {
            case -1:
                message = StringDecoder2.decode(new byte[]{}, 154);
                break;
            case -2:
                message = StringDecoder2.decode(new byte[]{}, 122);
                break;
            case -3:
                message = StringDecoder2.decode(new byte[]{}, 182);
                break;
        }
    }

    public int getPayType() {
        return payType;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public int getPayAttribute() {
        return payAttribute;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getDescription() {
        return description;
    }

    public float getAmount() {
        return amount;
    }

    public int getVersion() {
        return version;
    }

    public float getRatio() {
        return ratio;
    }

    public String getPayload() {
        return payload;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getNonce() {
        return nonce;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public void setPayType(int type) {
        this.payType = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores null as given; toParamMap then writes that null as the value under this field's key.
     */
    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
