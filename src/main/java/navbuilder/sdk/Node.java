/*
 * Abstract tree node exposing a name, raw byte attributes and children, with a debug dump built on
 * top. hasAttribute probes by fetching the bytes, and getChildrenNamed filters children by name
 * through a NamedElementIterator. toString renders the whole subtree as indented, parenthesised
 * text and decodes certain known attribute names as numbers.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public abstract class Node {
    /**
     * Presence depends on getAttributeBytes throwing AttributeNotFoundException for a missing
     * name; any other outcome counts as present.
     */
    public boolean hasAttribute(String name) {
        try {
            getAttributeBytes(name);
            return true;
        } catch (AttributeNotFoundException e) {
            return false;
        }
    }

    public final Enumeration getChildrenNamed(String name) {
        return new NamedElementIterator(this, name);
    }

    public void rewind() {
        reset();
    }

    /**
     * Each node is indented by depth spaces, and its children are rendered recursively at depth +
     * 1. A root with one childless child gives "(root ()\n (child ())\n)\n".
     */
    private String toString(int depth) {
        StringBuffer accum = new StringBuffer();
        for (int i = 0 ; i < depth ; i++) {
            accum.append(" ");
        }
        accum.append("(");
        accum.append(getName());
        accum.append(" (");
        Enumeration attributes = getAttributeNames();
        while (attributes.hasMoreElements()) {
            String aName = (String)attributes.nextElement();
            accum.append(aName);
            accum.append("=");
            byte[] bytes = getAttributeBytes(aName);
            // Values over 64 bytes are shortened to a byte count. The exceptions are route-id and
            // alt-route-id, which print every byte as a signed decimal followed by a space.
            if (bytes.length > 64) {
            	if(aName.equalsIgnoreCase("route-id") || aName.equalsIgnoreCase("alt-route-id")){
            		StringBuffer buffer2 =  new StringBuffer();
            		for(int i=0; i<bytes.length; i++){
            			buffer2.append(bytes[i]);
            			buffer2.append(" ");
            		}
            		accum.append(buffer2);
            	}else{
            		accum.append("... ");
            		accum.append(bytes.length);
            		accum.append(" bytes ...");
            	}
            } else if ((bytes.length == 8) && (aName.equals("free-flow-speed")
                    || aName.equals("speed")
                    || aName.equalsIgnoreCase("start")
                    || aName.equalsIgnoreCase("length"))) {
                // Only 8-byte values of these names are shown as doubles; other lengths fall
                // through to the later branches.
                double temp = ConnectionFactory.readDouble(this, aName);
                String stringRep = String.valueOf(temp);
                accum.append(stringRep);
            } else if ((bytes.length < 8) && (aName.equals("age") || aName.equals("type"))) {
                long temp = ResourceLoader.UploadPart.readLong(this, aName);
                String stringRep = String.valueOf(temp);
                accum.append(stringRep);
            } else if ((aName.equalsIgnoreCase("tx")) 
                    || (aName.equalsIgnoreCase("ty"))
                    || (aName.equalsIgnoreCase("tz"))
                    || (aName.equalsIgnoreCase("priority"))
                    || (aName.equalsIgnoreCase("max-priority"))
                    || (aName.equalsIgnoreCase("min-priority"))
                    || (aName.equalsIgnoreCase("passes"))
                    || (aName.equalsIgnoreCase("lanes"))) {
                long temp = ResourceLoader.UploadPart.readLong(this, aName);
                String stringRep = String.valueOf(temp);
                accum.append(stringRep);
            } else if ((aName.equalsIgnoreCase("min-scale"))) {
                float temp = Logger.getFloat(this, aName);
                String stringRep = String.valueOf(temp);
                accum.append(stringRep);
            } else {
                // Any other value is shown as text decoded with the platform default charset.
                accum.append(new String(bytes));
            }
            if (attributes.hasMoreElements()) {
                accum.append(", ");
            }
        }
        accum.append(")");
        int childCount = getChildCount();
        if (childCount > 0) {
            accum.append("\n");
            Enumeration children = getChildren();
            while (children.hasMoreElements()) {
                Node child = (Node)children.nextElement();
                accum.append(child.toString(depth + 1));
            }
            for (int i = 0 ; i < depth ; i++) {
                accum.append(" ");
            }
        }
        accum.append(")\n");
        
        // now flip the bad characters to '.' 
        int len = accum.length();
        // Every character outside printable ASCII, other than newline and tab, becomes '.'. This
        // runs at every depth, so a parent scans its children's already-cleaned text again.
        for (int i = 0; i < len; i++) {
            char currentChar = accum.charAt(i);
            if ((' ' <= currentChar) && (currentChar <= '~')) {
                continue;
            } else if ((currentChar == '\n') || (currentChar == '\t')) {
                // these chars are fine too
                continue;
            } else {
                accum.setCharAt(i, '.');
            }
        }
        
        return accum.toString();
    }

    public String toString() {
        return toString(0);
    }

    public abstract String getName();
    public abstract int getChildCount();
    public abstract Node getParent();
    public abstract Node getChild(int index) throws IndexOutOfBoundsException;
    public abstract Enumeration getAttributeNames();
    public abstract byte[] getAttributeBytes(String name);
    public abstract Enumeration getChildren();
    public abstract void reset();
}
