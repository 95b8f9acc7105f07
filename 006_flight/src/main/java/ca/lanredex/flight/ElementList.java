/*
 * Keeps an ordered, growable Vector of Subscriber entries and gives typed find, read, replace,
 * append and resize operations over it. The copy constructor builds a separate Vector that holds
 * the same entries in the same order.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class ElementList {
    public Vector elements;

    public ElementList() {
        this(0, 32);
    }

    private ElementList(int capacity, int incrementCapacity) {
        this.elements = new Vector(capacity, 32);
    }

    public ElementList(ElementList source) {
        this(source.elements.capacity(), 32);
        // The copy shares the element objects, so a change made to an entry shows in both lists,
        // but adding to or resizing one list leaves the other unchanged.
        Vector copied = new Vector(source.elements.size(), 32);
        Subscriber[] values = new Subscriber[source.elements.size()];
        // Vector.copyInto stores into a Subscriber array, so every element of the source must be a
        // Subscriber or null.
        source.elements.copyInto(values);
        for (int i = 0; i < values.length; i++) {
            copied.addElement(values[i]);
        }
        this.elements.removeAllElements();
        this.elements = copied;
    }

    public final int indexOfElement(Subscriber item) {
        return this.elements.indexOf(item);
    }

    public final void setElement(Subscriber item, int index) {
        this.elements.setElementAt(item, index);
    }

    public final Subscriber elementAt(int index) {
        return (Subscriber)this.elements.elementAt(index);
    }

    public final void addElement(Subscriber item) {
        this.elements.addElement(item);
    }

    /**
     * Vector.setSize pads the end with nulls when growing and drops the trailing entries when
     * shrinking.
     */
    public final void resize(int size) {
        this.elements.setSize(size);
    }
}
