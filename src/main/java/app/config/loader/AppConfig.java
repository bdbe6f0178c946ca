/*
 * Loads a configuration held as JSON text and turns it into three lists: named groups of keyed
 * items, sections with attribute maps, and entries that hold names and integer ids. The text comes
 * either from a bundled asset or from the text of an element in an XML file under the app's files
 * directory. load reads the asset first and passes the text through parse and then parseJson; it
 * reads the XML value only when that gives no config or one whose enabled flag is off. parse keeps
 * an instance only when all three arrays were present in the input with at least one element each.
 * JSON keys and file names come from the decoder classes, not from literals.
 */
package app.config.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.config.net.util.loader.JsonUtils;
import app.core.text.util.codec.AltStringDecoder;
import app.core.text.util.codec.StringDecoder;

/**
 * Each parse call builds one instance; its list fields are final and are cleared before they are
 * refilled.
 */
public class AppConfig {
    /**
     * Set by parse only after parseJson succeeds, so a config returned from parse holds the exact
     * text it was built from.
     */
    public String rawContent;

    public AppConfig() {
        // decoded value is not used
        StringDecoder.decode(new byte[]{}, 51);
    }

    public String getRawContent() {
        return rawContent;
    }

    /**
     * The group's name is read in load and copied into each item's group field by parseItems, so
     * name must be set before parseItems runs, which load does.
     */
    public static class ConfigGroup {
        public String name;
        public final ArrayList<ConfigItem> items = new ArrayList<>();

        /**
         * Linear search with a case-insensitive key match; with duplicate keys the first item in
         * list order wins, and null comes back when nothing matches or the list is empty.
         */
        public ConfigItem findItem(String key) {
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    ConfigItem item = items.get(i);

                    if (item.getKey().equalsIgnoreCase(key)) {
                        return item;
                    }
                }
            }
            return null;
        }

        /**
         * Appends without clearing; an element that is not a JSON object throws, is logged and
         * skipped, and the loop goes on with the next index.
         */
        public void parseItems(JSONArray items) {
            for (int i = 0; i < items.length(); i++) {
                try {
                    ConfigItem item = new ConfigItem();

                    // The item keeps no link to its group, so the group's name is copied in here
                    // before the item is loaded.
                    item.group = this.name;

                    if (item.load(items.getJSONObject(i))) {
                        this.items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns true once the items key check passes, even if reading the array then throws; in
         * that case the group is kept with no items.
         */
        public boolean load(JSONObject data) {
            this.name = JsonUtils.getString(data, StringDecoder.decode(new byte[]{}, 28), "");

            String type = JsonUtils.getString(data, AltStringDecoder.decode(new byte[]{}, 168), "");
            String name = JsonUtils.getString(data, StringDecoder.decode(new byte[]{}, 222), "");

            if (data.has(AltStringDecoder.decode(new byte[]{}, 170))) {
                try {
                    parseItems(data.getJSONArray(AltStringDecoder.decode(new byte[]{}, 87)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Missing string fields default to an empty string, and a missing type defaults to -1.
     */
    public static class ConfigItem {
        public String group;
        public int type;
        public String value;
        public String key;
        public String unit;

        public String getUnit() {
            return unit;
        }

        public String getGroup() {
            return group;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        public int getType() {
            return type;
        }

        /**
         * Always returns true, so parseItems adds every element that is a JSON object.
         */
        public boolean load(JSONObject data) {
            this.key = JsonUtils.getString(data, AltStringDecoder.decode(new byte[]{}, 213), "");
            this.value = JsonUtils.getString(data, AltStringDecoder.decode(new byte[]{}, 127), "");
            String modemName = JsonUtils.getString(data, StringDecoder.decode(new byte[]{}, 96), "");
            this.unit = JsonUtils.getString(data, AltStringDecoder.decode(new byte[]{}, 0), "");
            int modemValue = JsonUtils.getInt(data, StringDecoder.decode(new byte[]{}, 235), -1);
            this.type = JsonUtils.getInt(data, AltStringDecoder.decode(new byte[]{}, 67), -1);

            return true;
        }
    }

    public final GroupList groups = new GroupList();

    public static class GroupList extends ArrayList<ConfigGroup> {
    }

    /**
     * Both names must be non-empty. Group names are compared after lowercasing both sides, and the
     * first matching group's result is returned even when it is null. For example, with groups "A"
     * then "a", a lookup of ("a", "x") searches only "A".
     */
    public ConfigItem findItem(String configGroup, String configName) {

        if (groups.size() > 0 && !TextUtils.isEmpty(configGroup) && !TextUtils.isEmpty(configName)) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i) != null) {
                    if (groups.get(i).name.toLowerCase().equals(configGroup.toLowerCase())) {
                        return groups.get(i).findItem(configName);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Clears and reloads the list. The result depends on the input array's length, not on how many
     * groups were kept, so an array of two non-object elements returns true and leaves the list
     * empty.
     */
    public final boolean parseGroups(JSONArray groups) {
        this.groups.clear();
        for (int i = 0; i < groups.length(); i++) {
            try {
                ConfigGroup group = new ConfigGroup();

                if (group.load(groups.getJSONObject(i))) {
                    this.groups.add(group);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return groups.length() > 0;
    }

    public final SectionList sections = new SectionList();

    public class SectionList extends ArrayList<ConfigSection> {
    }

    /**
     * Same clear, load and skip-on-error pattern as parseGroups; the result again reflects only
     * the input array's length.
     */
    public final boolean parseSections(JSONArray sections) {
        this.sections.clear();
        for (int i = 0; i < sections.length(); i++) {
            try {
                ConfigSection section = new ConfigSection();

                if (section.load(sections.getJSONObject(i))) {
                    this.sections.add(section);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sections.length() > 0;
    }

    public final EntryList entries = new EntryList();

    public static class EntryList extends ArrayList<ConfigEntry> {
    }

    /**
     * Same pattern as parseGroups; entries whose element is not a JSON object are logged and
     * skipped.
     */
    public final boolean parseEntries(JSONArray entry) {
        entries.clear();
        for (int i = 0; i < entry.length(); i++) {
            try {
                ConfigEntry configEntry = new ConfigEntry();

                if (configEntry.load(entry.getJSONObject(i))) {
                    this.entries.add(configEntry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entry.length() > 0;
    }

    public static class ConfigEntry {
        public final ArrayList<Integer> ids = new ArrayList<>();
        public final ArrayList<String> names = new ArrayList<>();

        /**
         * Always returns true. If the names array is missing, the exception is caught and both
         * lists stay empty. If an element of the ids array is not an integer, ids keeps the values
         * read before it.
         */
        public boolean load(JSONObject data) {
            String modemCustomStr = JsonUtils.getString(data, AltStringDecoder.decode(new byte[]{}, 80), "");
            try {
                JSONArray nameArray = data.getJSONArray(AltStringDecoder.decode(new byte[]{-88, -63, -91, -42}, 219));
                for (int b = 0; b < nameArray.length(); b++) {
                    this.names.add(nameArray.getString(b));
                }


                if (data.has(AltStringDecoder.decode(new byte[]{}, 153))) {
                    JSONArray bindIds = data.getJSONArray(StringDecoder.decode(new byte[]{}, 93));
                    for (int b = 0; b < bindIds.length(); b++) {
                        this.ids.add(bindIds.getInt(b));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * attributes mirrors the fixed fields as strings, plus every key of the nested values object.
     * values stays null unless that nested object is present.
     */
    public static class ConfigSection {
        public String name;
        public String type;
        public final HashMap<String, String> attributes = new HashMap<>();
        public HashMap<String, String> values = null;
        public int sortOrder;
        public String value;
        public String[] tokens = null;

        public boolean load(JSONObject data) {
            this.name = JsonUtils.getString(data, StringDecoder.decode(new byte[]{}, 174), "");
            this.type = JsonUtils.getString(data, AltStringDecoder.decode(new byte[]{}, 115), "");
            this.value = JsonUtils.getString(data, StringDecoder.decode(new byte[]{}, 151), "");
            // Defaults to 100 when the key is absent; it is later stored in attributes as its
            // decimal text.
            this.sortOrder = JsonUtils.getInt(data, AltStringDecoder.decode(new byte[]{}, 65), 100);
            String tokenText = JsonUtils.getString(data, StringDecoder.decode(new byte[]{}, 55), "");
            // tokens stays null for missing or empty text, so the attributes step below skips the
            // joined-token entry.
            if (!TextUtils.isEmpty(tokenText)) {
                this.tokens = tokenText.split(AltStringDecoder.decode(new byte[]{}, 164));
            }

            // These fixed entries are written first, so a key of the same name in the nested
            // values object overwrites them further down.
            attributes.put(StringDecoder.decode(new byte[]{}, 81), name);
            attributes.put(AltStringDecoder.decode(new byte[]{}, 57), type);
            attributes.put(AltStringDecoder.decode(new byte[]{}, 141), value);
            attributes.put(StringDecoder.decode(new byte[]{}, 44), "" + sortOrder);
            if (tokens != null) {
                // rejoin the tokens, dropping the trailing separator character
                String joinedTokens = "";
                // Appends the separator after every token and then drops the last character. With
                // tokens ["a", "b"] and a one-character separator S, the loop gives "aSbS" and the
                // substring gives "aSb".
                for (String token : this.tokens) {
                    joinedTokens += token;
                    joinedTokens += StringDecoder.decode(new byte[]{}, 160);
                }
                joinedTokens = joinedTokens.substring(0, joinedTokens.length() - 1);
                attributes.put(AltStringDecoder.decode(new byte[]{}, 251), joinedTokens);
            }

            if (data.has(AltStringDecoder.decode(new byte[]{}, 35))) {
                try {
                    // The map is created before the read, so if the read fails, values ends up as
                    // an empty map rather than null.
                    this.values = new HashMap<>();
                    JSONObject valuesData = data.getJSONObject(AltStringDecoder.decode(new byte[]{}, 129));
                    JSONArray names = valuesData.names();

                    if (names != null) {
                        for (int j = 0; j < names.length(); j++) {
                            // Each pair goes into both maps, so attributes is a superset of values
                            // after load.
                            values.put(names.getString(j), valuesData.getString(names.getString(j)));

                            attributes.put(names.getString(j), valuesData.getString(names.getString(j)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }
    }


    /**
     * Starts false and is set only when parseJson finds the flag; a value of 1 sets it and any
     * other integer leaves it false. load checks it to decide whether to fall back to the XML
     * value.
     */
    public boolean enabled = false;

    /**
     * Returns true only when groups, sections and entries were all found with non-empty input
     * arrays. A JSONException, such as one from malformed text, skips every later step, but lists
     * already filled stay filled. The return value depends only on the three flags, so invalid
     * text gives false.
     */
    public final boolean parseJson(String data) {
        boolean hasGroups = false;
        boolean hasSections = false;
        boolean hasEntries = false;
        try {
            JSONObject json = new JSONObject(data);

            if (json.has(StringDecoder.decode(new byte[]{}, 123))) {
                hasGroups = parseGroups(json.getJSONArray(StringDecoder.decode(new byte[]{}, 58)));
            }
            if (json.has(AltStringDecoder.decode(new byte[]{}, 75))) {
                hasSections = parseSections(json.getJSONArray(StringDecoder.decode(new byte[]{}, 152)));
            }
            if (json.has(StringDecoder.decode(new byte[]{}, 202))) {
                hasEntries = parseEntries(json.getJSONArray(AltStringDecoder.decode(new byte[]{}, 239)));
            }

            if (json.has(StringDecoder.decode(new byte[]{}, 206))) {
                enabled = json.getInt(AltStringDecoder.decode(new byte[]{}, 224)) == 1;
            }

            if (json.has(StringDecoder.decode(new byte[]{}, 174))) {
                String name = json.getString(StringDecoder.decode(new byte[]{}, 18));
            }
            if (json.has(StringDecoder.decode(new byte[]{}, 15))) {
                String val1 = json.getString(StringDecoder.decode(new byte[]{}, 185));
            }
            if (json.has(StringDecoder.decode(new byte[]{}, 96))) {
                String data1s = json.getString(AltStringDecoder.decode(new byte[]{}, 247));
            }
            if (json.has(AltStringDecoder.decode(new byte[]{}, 6))) {
                String data1s = json.getString(AltStringDecoder.decode(new byte[]{}, 61));

                if (!TextUtils.isEmpty(data1s)) {
                    // A parse failure in this nested text reaches the outer catch. Because this is
                    // the last step, the result then rests on the three flags already set.
                    JSONObject data2 = new JSONObject(data1s);

                    String desc = data2.optString(AltStringDecoder.decode(new byte[]{}, 165));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!hasGroups) {
            return false;
        }
        if (!hasSections) {
            return false;
        }
        if (!hasEntries) {
            return false;
        }
        return true;
    }

    // Prefers the bundled asset when it is enabled, otherwise falls back to the stored XML value
    public static AppConfig load(@NonNull Context context) {
        // If both sources fail, this returns null. If the asset parses but is disabled and the XML
        // value gives nothing, the disabled asset config is returned.
        String assetText = readAsset(context);

        AppConfig config = parse(assetText);
        if (config == null || !config.enabled) {
            String xmlText = readXmlValue(context);

            AppConfig xmlConfig = parse(xmlText);
            if (xmlConfig != null) {
                return xmlConfig;
            }
        }
        return config;
    }

    /**
     * Returns the text content of the first element with the decoded tag name anywhere below the
     * root, in document order. It returns null when the file is missing or unparseable or when no
     * such element exists, because every exception is swallowed below.
     */
    public static String readXmlValue(@NonNull Context context) {
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder.decode(new byte[]{}, 8);
        File xmlFile = new File(filePath);

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            // These two features stop the parser from resolving external entities. A parser that
            // does not support them throws, the exception is ignored, and parsing goes on with the
            // default settings.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser
        }
        try (FileInputStream fileInputStream = new FileInputStream(xmlFile)) {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(fileInputStream);

            Element elementRoot = document.getDocumentElement();

            NodeList evtNodes = elementRoot.getElementsByTagName(AltStringDecoder.decode(new byte[]{}, 28));
            // item(0) returns null for an empty node list, so the null check also covers the case
            // where no element matched.
            Element evtElement = (Element) evtNodes.item(0);
            if (evtElement != null) {
                return evtElement.getTextContent();
            }
        } catch (Exception e) {} //throws ParserConfigurationException, SAXException, IOException
        return null;
    }

    public static AppConfig parse(String data) {
        // A null or empty input gives null before any JSON parsing is attempted.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        // A fresh instance per call keeps lists from different inputs from mixing.
        AppConfig config = new AppConfig();

        if (config.parseJson(data)) {
            config.rawContent = data;

            return config;
        }
        return null;
    }

    /**
     * Returns the UTF-8 text of the named asset, or null when the asset is absent or reading
     * fails.
     */
    public static String readAsset(@NonNull Context context) {
        String fileName = StringDecoder.decode(new byte[]{}, 148);
        String dataStr = null;
        try {
            // Lists only the top level of the assets folder, so a file with this name inside a
            // subfolder is not found.
            String[] files = context.getAssets().list("");
            boolean isExist = false;
            if (files != null) {
                for (String file : files) {
                    if (file.equals(fileName)) {
                        isExist = true;
                        break;
                    }
                }
            }

            // The file is opened only after it has been found in the listing, so a missing asset
            // gives null without going through the exception path.
            if (isExist) {
                InputStream inputStream = context.getAssets().open(fileName);

                // The buffer is sized from available(), and readFully then fills exactly that many
                // bytes.
                int length = inputStream.available();

                byte[] bytes = new byte[length];

                new DataInputStream(inputStream).readFully(bytes);
                inputStream.close();

                dataStr = new String(bytes, StandardCharsets.UTF_8);

                return dataStr;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
