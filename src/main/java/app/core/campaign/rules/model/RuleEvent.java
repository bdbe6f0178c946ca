/*
 * Holds one campaign rule as public fields, each with a setter that only assigns it, so a parser
 * can fill the object field by field. Nothing here checks, copies or converts a value. A Campaign
 * can refer to other Campaign objects through one list and four string-keyed maps.
 */
package app.core.campaign.rules.model;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

// A campaign rule as the rules JSON gives it, with its parsed campaigns.
public class RuleEvent {
    public int ruleId;
    public int ruleType;
    public String ruleName;
    /**
     * Any List implementation is accepted. The setter keeps the caller's reference, so later
     * changes made through that list show up here.
     */
    public List<Campaign> campaigns;
    /**
     * Kept next to the typed fields; nothing here keeps the two in step when either one changes.
     */
    public JSONObject json;

    /**
     * These setters store the value or reference as given. Unset int fields stay 0 and unset
     * references stay null.
     */
    public void setRuleId(int ruleId) { this.ruleId = ruleId; }
    public void setRuleType(int ruleType) { this.ruleType = ruleType; }
    public void setRuleName(String ruleName) { this.ruleName = ruleName; }
    public void setCampaigns(List<Campaign> campaigns) { this.campaigns = campaigns; }
    public void setJson(JSONObject json) { this.json = json; }

    // One campaign of a rule, and the groups it was sorted into.
    public static class Campaign {
        public String name;
        public int codeValue;
        public int priority;
        public int status;
        public String title;
        public int campaignKind;
        public String campaignId;
        public String codeText;
        public int threshold;
        public String description;
        public String campaignType;
        public String content;
        public int interval;
        public int delay;
        public int order;
        public int version;
        /**
         * A plain HashMap of string pairs. Unlike the group maps below, it accepts null keys and
         * values and has no thread safety of its own.
         */
        public HashMap<String, String> ruleEventMap;
        /**
         * A CopyOnWriteArrayList copies its array on every write, so iterating it sees a fixed
         * snapshot even while another thread adds campaigns.
         */
        public CopyOnWriteArrayList<Campaign> appOpenCampaigns;
        /**
         * These four ConcurrentHashMaps allow concurrent reads and writes but throw
         * NullPointerException on a null key or value, so every stored campaign and key must be
         * non-null.
         */
        public ConcurrentHashMap<String, Campaign> numericApiCampaigns;
        public ConcurrentHashMap<String, Campaign> alphaNumericApiCampaigns;
        public ConcurrentHashMap<String, Campaign> foldCampaigns;
        public ConcurrentHashMap<String, Campaign> discardedCampaigns;

        /**
         * As in the outer class, these setters replace the field's reference without copying, and
         * a null argument simply clears the field.
         */
        public void setName(String name) { this.name = name; }
        public void setCodeValue(int codeValue) { this.codeValue = codeValue; }
        public void setPriority(int priority) { this.priority = priority; }
        public void setStatus(int status) { this.status = status; }
        public void setTitle(String title) { this.title = title; }
        public void setCampaignKind(int campaignKind) { this.campaignKind = campaignKind; }
        public void setCampaignId(String campaignId) { this.campaignId = campaignId; }
        public void setCodeText(String codeText) { this.codeText = codeText; }
        public void setThreshold(int threshold) { this.threshold = threshold; }
        public void setDescription(String description) { this.description = description; }
        public void setCampaignType(String campaignType) { this.campaignType = campaignType; }
        public void setContent(String content) { this.content = content; }
        public void setInterval(int interval) { this.interval = interval; }
        public void setDelay(int delay) { this.delay = delay; }
        public void setOrder(int order) { this.order = order; }
        public void setVersion(int version) { this.version = version; }
        public void setRuleEventMap(HashMap<String, String> ruleEventMap) { this.ruleEventMap = ruleEventMap; }
        public void setAppOpenCampaigns(CopyOnWriteArrayList<Campaign> list) { this.appOpenCampaigns = list; }
        public void setNumericApiCampaigns(ConcurrentHashMap<String, Campaign> map) { this.numericApiCampaigns = map; }
        public void setAlphaNumericApiCampaigns(ConcurrentHashMap<String, Campaign> map) { this.alphaNumericApiCampaigns = map; }
        public void setFoldCampaigns(ConcurrentHashMap<String, Campaign> map) { this.foldCampaigns = map; }
        public void setDiscardedCampaigns(ConcurrentHashMap<String, Campaign> map) { this.discardedCampaigns = map; }
    }
}
