package com.app.f.item;

/**
 * Single-method predicate, so a slot test can be passed around as an object.
 */
public interface ItemFilter{
    /**
     * Returns true if the given slot passes this filter.
     */
    boolean accept(ItemSlot item);
}
