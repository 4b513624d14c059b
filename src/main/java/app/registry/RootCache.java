/*
 * Holds a single CurrencyList under key 0, decoded from the pages of a PageList2 message, and
 * writes it back as a one-page list. getRoot returns null when the loaded list had no pages and
 * throws if load never ran.
 */
package app.registry;

import app.currency.CurrencyList;
import app.messages.Footer;
import app.messages.MessageTypes;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RootCache {
    private static HashMap<Integer, CurrencyList> root;

    public static CurrencyList getRoot() {
        return root.get(0);
    }

    public static synchronized void load(MessageTypes.PageList2 list) {
        root = new HashMap<>();
        CurrencyList helper = null;
        for(Footer.Page page:list.getPagesList()) {
            helper = new CurrencyList();
            helper.readFrom(page);
            // Only one entry is kept under key 0; the last page loaded wins.
            root.put(0, helper);
        }
    }

    public static MessageTypes.PageList2 save() {
        MessageTypes.PageList2.Builder list = MessageTypes.PageList2.newBuilder();
        CurrencyList helper = null;
        // With only key 0 possible, save emits at most one page, or none when the map is empty.
        Map<Integer, CurrencyList> sorted = new TreeMap<>(root);
        for(Map.Entry<Integer, CurrencyList> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addPages(helper.toProto());
        }
        return list.build();
    }
}
