// Stand-in for the secure keypad's native core (a device library): a Robolectric shadow of XKCoreWrapperToJni.
package com.nortevia.xecurekeypad;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plays the keypad's native core: a shuffled key order per session, the key labels, indexes back to text. */
@Implements(XKCoreWrapperToJni.class)
public class XKCoreJniShadow {
    private static final Map<String, String> types = new HashMap<>();

    static String labels(String type) {
        StringBuilder sb = new StringBuilder();
        if ("number".equals(type)) {
            for (char c = '0'; c <= '9'; c++) sb.append(c).append('\t');
        } else {
            for (char c = 'a'; c <= 'z'; c++) sb.append(c).append('\t');
            for (char c = '0'; c <= '9'; c++) sb.append(c).append('\t');
            sb.append("_\t_\t_\t_\t");
            for (char c = 'A'; c <= 'Z'; c++) sb.append(c).append('\t');
        }
        return sb.toString();
    }

    @Implementation
    public String makeIndex(String session, String type) {
        types.put(session, type);
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < ("number".equals(type) ? 12 : 40); i++) cells.add(i);
        Collections.shuffle(cells);
        return cells.toString().replaceAll("[\\[\\] ]", "");
    }

    @Implementation
    public String getIndexText(String type) {
        return labels(type);
    }

    @Implementation
    public String getUnpackedData(String session, String index) {
        String[] labels = labels(types.get(session)).split("\t");
        StringBuilder sb = new StringBuilder();
        for (String i : index.isEmpty() ? new String[0] : index.split(",")) sb.append(labels[Integer.parseInt(i)]);
        return sb.toString();
    }
}
