/*
 * Holds a Vector of items, and removeItem drops the first entry equal to the given ObjectReader.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class ObserverList {
    public Vector items = new Vector(0, 32);

    public ObserverList() {
        this(0, 32);
    }

    private ObserverList(int capacity, int incrementCapacity) {
    }

    public final void removeItem(ObjectReader item) {
        this.items.removeElement(item);
    }
}
