package com.talnemex.utils.log;

import java.util.Iterator;

/**
 * Unordered collection on a singly linked list; items can be added and iterated, never removed.
 */
public class Bag<Item> implements Iterable<Item> {
    private Node mFirst;    // beginning of bag
    private int mN;               // number of elements in bag

    // helper linked list class
    private final class Node {
        private Item item;
        private Node next;
    }

    /**
     * Initializes an empty bag.
     */
    public Bag() {
        mFirst = null;
        mN = 0;
    }

    /**
     * Is this bag empty?
     * @return true if this bag is empty; false otherwise
     */
    public boolean isEmpty() {
        return mFirst == null;
    }

    /**
     * Adds the item to this bag.
     * @param  item the item to add to this bag
     */
    public void add(Item item) {
        // Each new item becomes the head, so add takes constant time and iteration yields the
        // newest item first.
        Node oldFirst = mFirst;
        mFirst = new Node();
        mFirst.item = item;
        mFirst.next = oldFirst;
        mN++;
    }

    /**
     * Returns an iterator that iterates over the items in the bag in arbitrary order.
     * @return an iterator that iterates over the items in the bag in arbitrary order
     */
    public Iterator<Item> iterator() {
        return new ListIterator();
    }

    private final class ListIterator implements Iterator<Item> {
        /**
         * The head is captured when the iterator is made; later adds only prepend, so they are not
         * visited.
         */
        private Node current = mFirst;

        public boolean hasNext()  { return current != null;                     }
        public void remove()      { throw new UnsupportedOperationException();  }

        /**
         * Call only while hasNext is true; past the end current is null.
         */
        public Item next() {
            Item item = current.item;
            current = current.next;
            return item;
        }
    }

}
