/*
 * Tracks lock holders as a set of tags, unlocked only when the set is empty. Locking the same tag
 * twice counts once, so a single unlock releases it.
 */
package app.reactive;

import java.util.HashSet;
import java.util.Set;

public class LockCounter {
    public Set<Object> lockTags = new HashSet<>();

    public boolean isUnlocked() {
        return lockTags.isEmpty();
    }

    public void lock(Object tag) {
        lockTags.add(tag);
    }

    public long count() {
        return lockTags.size();
    }

    /**
     * Returns true when no tags remain, including when the tag was not held.
     */
    public boolean unlock(Object tag) {
        lockTags.remove(tag);
        return lockTags.isEmpty();
    }

    @Override
    public String toString() {
        return "LockCounter{" +
                "lockTags=" + lockTags +
                '}';
    }
}
