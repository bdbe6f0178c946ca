package app.config.xml.parsing;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.model.item.Record;

@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilsTest {

    // Sorted, non-empty entries joined with the device name. The separators and the digest's algorithm
    // name are hidden (""): the digest can't be made, so the joined text itself comes back, upper-cased.
    @Test
    public void signedQueryStringSortsAndSkipsEmptyValuesAsFarAsTheHiddenDigestLets() {
        HashMap<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "");
        assertEquals(("a1b2" + Build.DEVICE).toUpperCase(), AppInfoUtils.buildSignature(params));
    }

    @Test
    public void statInfoTakesTheRecordsFieldsAsAPaidOrder() {
        Record record = new Record("coins");
        record.setUrl("T-9");
        record.tags = "3";
        record.date = "1";
        record.category = "106";
        PayOrderParams info = AppInfoUtils.buildStatInfo(record);
        assertEquals("coins", info.getDescription());
        assertEquals(3, info.getCount());
        assertEquals(1, info.getMode());
        assertEquals("T-9", info.getTradeNo());
        assertEquals(106, info.getPayType());
        assertEquals(0, info.getResultCode());
    }
}
