/*
 * Receives an upload's result: code, message, extra text and a map.
 */
package app.cache;

import java.util.HashMap;

public interface UploadCallback {
    /**
     * 上传结果回调
     */
    void onUploadResult(int code, String message, String extra, HashMap<String, Object> sendIdArr);
}
