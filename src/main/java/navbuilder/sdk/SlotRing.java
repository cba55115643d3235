/*
 * A fixed-size circular queue of KeyIndex.Slot objects. add writes at the tail, and poll and peek
 * read at the head. Both indices wrap modulo the array length, while count tracks how many slots
 * are live. Slots stay in the array after poll and are updated in place by a later add at that
 * position, which keeps array positions stable for KeyIndex lookups.
 */
package navbuilder.sdk;

/**
 * <p>
 * A fixed-size ring buffer of key slots.
 */
final class SlotRing {
    private final KeyIndex owner;

    private KeyIndex.Slot[] slots;
    private int tailIndex;
    private int headIndex;
    private int count;

    SlotRing(final KeyIndex index, final int size) {
        owner = index;
        slots = new KeyIndex.Slot[size];
        tailIndex = 0;
        headIndex = 0;
        count = 0;
    }

    // reuses the slot at the tail if present and returns its position
    final int add(final int slotIndex, final String key) {
        int posIdx = tailIndex;
        KeyIndex.Slot slot = slots[tailIndex];
        if (slot == null) {
            slot = new KeyIndex.Slot(owner, tailIndex, slotIndex, key);
            slots[tailIndex] = slot;
        } else {
            slot.setSlotIndex(slotIndex);
            slot.setKey(key);
        }
        count++;
        tailIndex++;
        // The tail wraps: with size 3, after writing position 2 it returns to 0. add does not
        // check isFull, so callers must check first, as KeyIndex.add does; otherwise the oldest
        // live slot is overwritten.
        tailIndex %= slots.length;
        return posIdx;
    }

    final KeyIndex.Slot getSlot(final int idx) {
        return slots[idx];
    }

    final void clear() {
        tailIndex = 0;
        headIndex = 0;
        count = 0;
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
    }

    final KeyIndex.Slot poll() {
        // poll does not check isEmpty, and on an empty ring count would go negative, so
        // KeyIndex.removeOld checks before calling it.
        KeyIndex.Slot slot = slots[headIndex];
        count--;
        headIndex++;
        headIndex %= slots.length;
        return slot;
    }

    final KeyIndex.Slot peek() {
        return slots[headIndex];
    }

    final boolean isEmpty() {
        return count == 0;
    }

    final boolean isFull() {
        return count == slots.length;
    }

    final int size() {
        return count;
    }
}
