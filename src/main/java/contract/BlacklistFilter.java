/*
 * Filters out any key missing from keys and any JSON sub-key missing from its group, so the sets
 * list what is kept.
 */
package contract;

import java.util.HashMap;
import java.util.HashSet;

public class BlacklistFilter extends FilterBase {
    public BlacklistFilter(HashSet<String> keys, HashMap<String, HashSet<String>> keyGroups) {
        super(keys, keyGroups);
    }

    @Override
    public boolean isKeyFiltered(String key) {
        return !keys.contains(key);
    }

    @Override
    public boolean isGroupKeyFiltered(HashSet<String> group, String key) {
        return !group.contains(key);
    }
}
