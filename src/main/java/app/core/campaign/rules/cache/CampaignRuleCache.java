/*
 * Holds the campaign rules most recently loaded from JSON. loadRules parses each rule object and
 * its campaign array through parseCampaigns, which calls parseRuleEventMap for kind-4 campaigns.
 * Only after every item is parsed does it swap the shared list. A load of type 2 sets locked,
 * after which later non-empty loads are logged and ignored. An empty array loads nothing, and for
 * type 1 it asks SyncCache for a first-time sync. Errors inside the parse are caught and printed.
 */
package app.core.campaign.rules.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.net.util.loader.Logger;
import app.core.campaign.rules.model.RuleEvent;
import app.core.campaign.rules.model.RuleEvent.Campaign;
import app.shared.util.text.codec.StringDecoder;
import app.shared.util.text.codec.StringDecoder2;

public class CampaignRuleCache {
    public CopyOnWriteArrayList<RuleEvent> ruleEvents = new CopyOnWriteArrayList<>();
    public static CampaignRuleCache instance;
    /**
     * Set to true after a non-empty load succeeds; nothing in this class resets it.
     */
    public boolean loaded = false;
    /**
     * Set only by a type-2 load and never cleared in this class, so that load is the last one
     * accepted.
     */
    public boolean locked = false;

    /**
     * Creates the shared cache on the first call and returns the same instance afterwards.
     */
    public static CampaignRuleCache getInstance() {
        if (instance == null) {
            instance = new CampaignRuleCache();
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, for an empty array, and also returns null when anything
     * throws. Entries that are not objects are skipped. Each call makes fresh group collections
     * that all campaigns from this array share.
     */
    public final List<Campaign> parseCampaigns(JSONArray jsonArray) {
        try {
            CopyOnWriteArrayList<Campaign> campaignList = null;
            if (jsonArray.length() > 0) {
                campaignList = new CopyOnWriteArrayList<>();
                ConcurrentHashMap<String, Campaign> numericApiCampaigns =
                        new ConcurrentHashMap<>();
                ConcurrentHashMap<String, Campaign> alphaNumericApiCampaigns =
                        new ConcurrentHashMap<>();
                CopyOnWriteArrayList<Campaign> appOpenApiCampaigns = new CopyOnWriteArrayList<>();
                ConcurrentHashMap<String, Campaign> foldCampaigns = new ConcurrentHashMap<>();
                ConcurrentHashMap<String, Campaign> discardedCampaigns = new ConcurrentHashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject campaignObject = jsonArray.optJSONObject(i);
                    if (campaignObject != null) {
                        Campaign campaign = new Campaign();
                        campaign.setName(campaignObject.optString(StringDecoder2.decode(new byte[]{},79)));
                        // The same key is read twice: as an int here (0 when missing or not
                        // numeric), and as text for codeText below.
                        campaign.setCodeValue(campaignObject.optInt(StringDecoder.decode(new byte[]{},128)));
                        campaign.setPriority(campaignObject.optInt(StringDecoder2.decode(new byte[]{},160)));
                        campaign.setStatus(campaignObject.optInt(StringDecoder2.decode(new byte[]{},27)));
                        campaign.setTitle(campaignObject.optString(StringDecoder2.decode(new byte[]{},104)));

                        // optInt gives 0 when the key is missing. Kind 4 adds an event map and
                        // kind 1 joins the app-open group.
                        int campaignKind = campaignObject.optInt(StringDecoder.decode(new byte[]{},249));
                        campaign.setCampaignKind(campaignKind);
                            if (campaignKind == 4) {
                            parseRuleEventMap(campaign,campaignObject);
                        }

                        String campaignID = campaignObject.optString(StringDecoder.decode(new byte[]{},100));
                        campaign.setCampaignId(campaignID);
                        campaign.setCodeText(campaignObject.optString(StringDecoder.decode(new byte[]{},128)));
                        campaign.setThreshold(campaignObject.optInt(StringDecoder2.decode(new byte[]{},141)));
                        campaign.setDescription(campaignObject.optString(StringDecoder.decode(new byte[]{},122)));
                        String campaignType = campaignObject.optString(StringDecoder.decode(new byte[]{},120));
                        campaign.setCampaignType(campaignType);
                        campaign.setContent(campaignObject.optString(StringDecoder.decode(new byte[]{},7)));
                        campaign.setInterval(campaignObject.optInt(StringDecoder2.decode(new byte[]{},250)));
                        campaign.setDelay(campaignObject.optInt(StringDecoder.decode(new byte[]{},42)));
                        campaign.setOrder(campaignObject.optInt(StringDecoder2.decode(new byte[]{},183)));
                        campaign.setVersion(campaignObject.optInt(StringDecoder2.decode(new byte[]{},9)));

                        // Every kind-1 campaign gets the same list. After parsing [A(kind 1),
                        // B(kind 1)], both A and B point to the list [A, B].
                        if (campaignKind == 1) {
                            appOpenApiCampaigns.add(campaign);
                            campaign.setAppOpenCampaigns(appOpenApiCampaigns);
                        }
                        // A campaign whose type equals the decoded constant is keyed by id in the
                        // numeric map; every other campaign goes in the alphanumeric map. A
                        // repeated id replaces the earlier map entry, but both campaigns stay in
                        // campaignList. A missing id becomes the key "".
                        if (StringDecoder.decode(new byte[]{},64).equals(campaignType)) {
                            numericApiCampaigns.put(campaignID, campaign);
                            campaign.setNumericApiCampaigns(numericApiCampaigns);
                        } else {
                            alphaNumericApiCampaigns.put(campaignID, campaign);
                            campaign.setAlphaNumericApiCampaigns(alphaNumericApiCampaigns);
                        }
                        // The fold and discarded maps are attached empty; this parse puts nothing
                        // into them.
                        campaign.setFoldCampaigns(foldCampaigns);
                        campaign.setDiscardedCampaigns(discardedCampaigns);

                        campaignList.add(campaign);
                    }
                }
            }
            // Null when the input array was empty.
            return campaignList;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes firstTime to SyncCache.performSync with a null second argument.
     */
    public  void requestSync(boolean firstTime) {
        SyncCache.getInstance().performSync(firstTime, null);
    }

    /**
     * Flattens every object in the event array into one map. A key repeated across objects keeps
     * its last value, so [{a:1},{a:2}] gives a="2".
     */
    public final void parseRuleEventMap(Campaign campaign, JSONObject campaignObject) {
        try {
            byte[] array = new byte[13];
            array[0] = -76;
            array[1] = -41;
            array[2] = -93;
            array[3] = -54;
            array[4] = -91;
            array[5] = -53;
            array[6] = -108;
            array[7] = -28;
            array[8] = -123;
            array[9] = -9;
            array[10] = -106;
            array[11] = -5;
            array[12] = -120;
            JSONArray eventItems = campaignObject.optJSONArray(StringDecoder2.decode(array,213));
            // When the array is missing, optJSONArray returns null and this length call throws;
            // the catch prints it and the campaign gets no map. An empty array also leaves no map.
            if (eventItems.length() > 0) {
                HashMap<String, String> ruleEvent = new HashMap<>();
                for (int i = 0; i < eventItems.length(); i++) {
                    // An entry that is not an object throws here. The map is then never set, even
                    // when earlier entries were read.
                    JSONObject eventObject = eventItems.getJSONObject(i);
                    Iterator<String> keys = eventObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // String.valueOf stores each value as text, so numbers become "1" and a
                        // nested object becomes its JSON text.
                        ruleEvent.put(key, String.valueOf(eventObject.get(key)));
                    }
                }
                campaign.setRuleEventMap(ruleEvent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the type and the raw array first. Type 2 locks the cache once the load succeeds, type 1
     * with an empty array requests a sync, and any other type just loads.
     */
    public void loadRules(JSONArray jsonArray, int type) {
        String message = type + StringDecoder2.decode(new byte[]{},215) + jsonArray;
        Logger.debugMessage(StringDecoder.decode(new byte[]{},242),message);
        try {
            if (jsonArray.length() > 0) {
                // While locked, every non-empty array returns here, including another type 2.
                if (locked) {
                    Logger.debugMessage(StringDecoder.decode(new byte[]{},91),StringDecoder2.decode(new byte[]{},207));
                    return;
                } else {
                    // Parsed in full before the held rules are replaced, so a bad item leaves them and the lock as they were
                    CopyOnWriteArrayList<RuleEvent> rules = new CopyOnWriteArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Unlike the opt calls in parseCampaigns, getJSONObject, getInt, getString
                        // and getJSONArray throw on a missing or mistyped value. Any such throw
                        // abandons the whole load.
                        JSONObject ruleEventObject = jsonArray.getJSONObject(i);
                        if (ruleEventObject != null) {
                            RuleEvent ruleEvent = new RuleEvent();
                            ruleEvent.setRuleId(ruleEventObject.getInt(StringDecoder2.decode(new byte[]{},44)));
                            ruleEvent.setRuleType(ruleEventObject.getInt(StringDecoder2.decode(new byte[]{},102)));
                            ruleEvent.setRuleName(ruleEventObject.getString(StringDecoder2.decode(new byte[]{},225)));


                            JSONArray eventArray = ruleEventObject.getJSONArray(StringDecoder2.decode(new byte[]{},11));

                            // The campaign list is null when the rule's campaign array is empty.
                            List<Campaign> campaignList = parseCampaigns(eventArray);

                            ruleEvent.setCampaigns(campaignList);
                            ruleEvent.setJson(ruleEventObject);
                            rules.add(ruleEvent);
                        }
                    }
                    // From this point on, every later non-empty load stops at the locked check.
                    if (type == 2) {
                        locked = true;
                    }

                    // The new rules replace the held ones in two steps: clear, then addAll.
                    if (ruleEvents != null && ruleEvents.size() > 0) {
                        ruleEvents.clear();
                    }
                    ruleEvents.addAll(rules);
                    Logger.debug(StringDecoder2.decode(new byte[]{},75), StringDecoder2.decode(new byte[]{},136));
                    loaded = true;
                }
            } else {
                // An empty list only triggers a sync for a manual sync call
                if (type == 1) {
                    // Reached even while locked, because the lock check applies only to non-empty
                    // arrays.
                    requestSync(true);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
