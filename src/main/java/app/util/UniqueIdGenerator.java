/*
 * Gives each string key a stable long id, made on first request and kept in a map, and ensures no
 * two ids from one generator are equal.
 */
package app.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UniqueIdGenerator {
    public Set<Long> usedIds;
    public Map<String, Long> idsByKey;

    public UniqueIdGenerator() {
        this.idsByKey = new HashMap();
        this.usedIds = new HashSet();
    }

    public long idFor(String key) {
        Long id = this.idsByKey.get(key);
        if (id == null) {
            id = Long.valueOf(newUniqueId());
            this.idsByKey.put(key, id);
        }
        return id.longValue();
    }

    public final long newUniqueId() {
        UUID uuid = null;
        long num;
        do {
            if (uuid == null) {
                uuid = UUID.randomUUID();
                num = uuid.getLeastSignificantBits();
            } else {
                num = uuid.getMostSignificantBits();
                uuid = null;
            }
        } while (!this.usedIds.add(Long.valueOf(num)));
        return num;
    }
}
