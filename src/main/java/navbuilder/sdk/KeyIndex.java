/*
 * Maps string keys to slot indices through a SlotRing. add stores the key's ring position in a
 * Hashtable. find looks that position up and checks that the slot still holds the key. removeOld
 * evicts the oldest slot in insertion order and drops its key. Ring and table must change
 * together, which is why eviction and clear go through this class.
 */
package navbuilder.sdk;

import java.util.Hashtable;

/**
 * Maps keys to positions in a fixed-size slot ring.
 */
public final class KeyIndex {

    SlotRing ring;
    KeyMap   index;

    public KeyIndex(final int size) {
        ring = new SlotRing(this, size);
        index = new KeyMap();
    }

    public final Slot find(String key) {
        Integer idx = (Integer) index.keyToSlot.get(key);
        int posIdx = -1;
        if (idx != null) {
            posIdx = idx.intValue();
        }
        Slot rslt = null;
        if (posIdx != -1) {
            rslt = ring.getSlot(posIdx);
            // the slot may have been reused for another key
            if (!key.equals(rslt.getKey())) {
                rslt = null;
            }
        }
        return rslt;
    }

    public final boolean add(int slotIndex, String key) {
        // A full ring ignores the add and stores no mapping, so removeOld must free a slot before
        // a new key can be stored.
        if (!ring.isFull()) {
            int posIdx = ring.add(slotIndex, key);
            index.keyToSlot.put(key, new Integer(posIdx));
        }
        return false;
    }

    public final boolean isFull() {
        return ring.isFull();
    }

    public final int size() {
        return ring.size();
    }

    /**
     * The oldest slot, or null when the index is empty.
     */
    public final Slot getOld() {
        return ring.isEmpty() ? null : ring.peek();
    }

    /**
     * Drops the oldest slot and returns its slot index, or -1 when the index is empty.
     */
    public final int removeOld() {
        if (ring.isEmpty()) {
            return -1;
        }
        Slot old = ring.poll();
        // The key's mapping is removed with its slot, so find no longer reports the evicted key.
        index.keyToSlot.remove(old.getKey());
        return old.getSlotIndex();
    }

    public final void clear() {
        ring.clear();
        index.keyToSlot.clear();
    }

    final class KeyMap {
        Hashtable keyToSlot;

        KeyMap() {
            keyToSlot = new Hashtable();
        }
    }

    public static class Slot {
        private int    slotIndex;
        private String key;

        Slot(final KeyIndex index, final int posIndex, final int sindex,
            final String k) {
            this.slotIndex = sindex;
            this.key = k;
        }

        void setSlotIndex(final int sindex) {
            this.slotIndex = sindex;
        }

        public String getKey() {
            return key;
        }

        public int getSlotIndex() {
            return slotIndex;
        }

        void setKey(final String key) {
            this.key = key;
        }
    }
}
