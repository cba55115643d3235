/*
 * Doubly linked list of integer ranges, each a Node with start and end. add places a new node next
 * to an existing node that shares an endpoint with it, or at the head when none does. elements
 * walks from the head through the next links, and toString prints every node in that order.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public final class IntervalList {
    Node head;

    public final void add(int begin, int end) {
        Node node = new Node();
        node.start = begin;
        node.end = end;
        node.previous = null;
        node.next = null;
        // The walk stops at the first node that shares an endpoint; with no match, current ends up
        // null and the node goes in front of the head.
        if (head != null) {
            Node current = head;

            while (true) {
                if (current == null) {
                    break;
                }
                // The new range begins where this node ends: the new node is linked in before it
                // and takes its previous link. It becomes the head when current was the head.
                if (begin == current.end) {
                    Node previousNode = current.previous;
                    current.previous = node;
                    node.next = current;
                    node.previous = previousNode;
                    if (previousNode != null) {
                        previousNode.next = node;
                    }

                    if (current == head) {
                        head = node;
                    }
                    break;
                } else if (end != current.start) {
                    current = current.next;
                } else {
                    Node nextNode = current.next;
                    current.next = node;
                    node.previous = current;
                    node.next = nextNode;
                    if (nextNode != null) {
                        nextNode.previous = node;
                    }
                    break;
                }
            }

            // No shared endpoint anywhere: for example, after add(0, 3), add(7, 9) becomes the
            // head and toString gives "(7, 9) (0, 3) ".
            if (current == null) {
                node.next = head;
                head.previous = node;
                head = node;
            }
        } else {
            head = node;
        }

    }

    public final Enumeration<Node> elements() {
        return new NodeEnumerator(head);
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        Enumeration elements = this.elements();

        while (elements.hasMoreElements()) {
            Node node = (Node) elements.nextElement();
            sb.append("(").append(node.start).append(", ")
                    .append(node.end).append(") ");
        }

        return sb.toString();
    }

    private static final class NodeEnumerator implements Enumeration {
        private Node current;

        public NodeEnumerator(Node head) {
            current = head;
        }

        @Override
        public final boolean hasMoreElements() {
            return current != null;
        }

        @Override
        public final Object nextElement() {
            Object node = this.current;
            current = current.next;
            return node;
        }
    }

    static final class Node {
        int start;
        int end;
        IntervalList.Node next;
        IntervalList.Node previous;
    }
}
