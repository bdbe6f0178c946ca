package app.core.campaign.rules.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.campaign.rules.model.RuleEvent;
import app.core.campaign.rules.model.RuleEvent.Campaign;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The JSON keys are hidden strings, all "" with the stand-in decoders, so every field reads the one value under "".
@RunWith(RobolectricTestRunner.class)
public class CampaignRulesTest {

    @Test
    public void campaignsAreParsedAndGrouped() throws Exception {
        CampaignRuleCache tracker = new CampaignRuleCache();
        List<Campaign> list = tracker.parseCampaigns(new JSONArray("[{\"\":1},{\"\":4}]"));
        assertEquals(2, list.size());
        Campaign appOpen = list.get(0);
        assertEquals(1, appOpen.campaignKind);
        assertEquals("1", appOpen.campaignId);
        assertEquals(1, appOpen.appOpenCampaigns.size());
        assertSame(appOpen, appOpen.alphaNumericApiCampaigns.get("1"));
        assertNull(list.get(1).appOpenCampaigns);
        assertNull(list.get(1).ruleEventMap); // its rule-event key is hidden: nothing read
        assertNull(tracker.parseCampaigns(new JSONArray()));
        assertEquals(1, tracker.parseCampaigns(new JSONArray("[{\"\":1},5]")).size()); // a stray non-object is skipped
    }

    @Test
    public void rulesStopAtTheCollidingKeysAndAnEmptyManualListSyncs() throws Exception {
        CampaignRuleCache tracker = new CampaignRuleCache();
        RuleEvent kept = new RuleEvent();
        tracker.ruleEvents.add(kept);
        tracker.loadRules(new JSONArray("[{\"\":3}]"), 2);
        // the failed list keeps the rules held and doesn't lock out the next update
        assertEquals(List.of(kept), tracker.ruleEvents);
        assertFalse(tracker.loaded);
        assertFalse(tracker.locked);

        int before = SyncCache.getInstance().requests;
        tracker.loadRules(new JSONArray(), 2);
        assertEquals(before, SyncCache.getInstance().requests);
        tracker.loadRules(new JSONArray(), 1);
        assertEquals(before + 1, SyncCache.getInstance().requests);
        assertTrue(SyncCache.getInstance().firstTime);
    }
}
