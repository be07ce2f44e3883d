/*
 * Filters out any key found in keys and any JSON sub-key found in its group, so the sets list what
 * is removed.
 */
package contract;

import java.util.HashMap;
import java.util.HashSet;

public class WhitelistFilter extends FilterBase {
    public WhitelistFilter(HashSet<String> keys, HashMap<String, HashSet<String>> keyGroups) {
        super(keys, keyGroups);
    }

    @Override
    public boolean isKeyFiltered(String key) {
        return keys.contains(key);
    }

    @Override
    public boolean isGroupKeyFiltered(HashSet<String> group, String key) {
        return group.contains(key);
    }
}
