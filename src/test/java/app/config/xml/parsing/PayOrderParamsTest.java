package app.config.xml.parsing;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class PayOrderParamsTest {

    // The field keys are hidden (""), so they collide: the map keeps one "" entry (the last value written,
    // the payload) beside the extras, and reading it back sets the message.
    @Test
    public void mapRoundTripKeepsExtrasAndFoldsTheHiddenKeysIntoOneEntry() {
        PayOrderParams request = new PayOrderParams();
        request.setTradeNo("T-1");
        request.setPayType(106);
        request.setPayload("body");
        request.putExtra("channel", "mi");
        request.putExtra("", "dropped");

        HashMap<String, String> map = PayOrderParams.toParamMap(request);
        assertEquals(2, map.size());
        assertEquals("body", map.get(""));
        assertEquals("mi", map.get("channel"));

        PayOrderParams back = new PayOrderParams(map);
        assertEquals("body", back.getMessage());
        assertEquals("mi", back.getExtras().get("channel"));
        assertEquals("", back.getTradeNo());
        assertEquals(0, back.getPayType());
    }

    @Test
    public void failureCodesSetTheirMessage() {
        PayOrderParams request = new PayOrderParams();
        request.setMessage("before");
        request.setResultCode(-2);
        assertEquals(-2, request.getResultCode());
        assertEquals("", request.getMessage());
        request.setMessage("kept");
        request.setResultCode(46);
        assertEquals("kept", request.getMessage());
    }
}
