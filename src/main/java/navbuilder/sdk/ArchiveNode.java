package navbuilder.sdk;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Node backed by a flat TemplateLibrary array, addressed by index rather than by object links.
 */
final class ArchiveNode extends Node
{
  // fields set by constructor
  TemplateLibrary archive;      // master archive
  private NamedEntryList directory; // directory for mapping names to its items
  int index;                    // own index into the archive
  // fields set once the node is added into the archive
  int nextSibling;              // index to next sibling
  int parentIndex;              // index to parent
  int dataBase;                 // base index into "data"
  // fields used by this class
  private Vector childCache;    // cache for result / child
  private int childCountCache = -1; // cache for getchildcount

  ArchiveNode(TemplateLibrary archive, NamedEntryList directory, int index)
  {
    this.archive = archive;
    this.directory = directory;
    this.index = index;
  }

  @Override
  public final Node getParent()
  {
    // -1 marks the root, which has no parent.
    return (parentIndex == -1) ? null : archive.entries[parentIndex];
  }

  public final int getNameCount()
  {
    return directory.items.size();
  }

  @Override
  public final void rewind()
  {
    super.rewind();
    //
    // Rewind all children and free the archive itself.
    //
    try {
      // Rewind the children
      Enumeration e = getChildren();
      while (e.hasMoreElements())
	((ArchiveNode)e.nextElement()).rewind();

      // Root? Freeup main archive
      if (parentIndex==-1) {
	// Only the root clears the shared arrays, and only after all children were rewound, since
	// children still read entries while being enumerated.
	archive.entries = null;
	archive.data = null;
      }
    }
    catch (Exception ignore) {
    }

    // Drop archives
    archive = null;
    directory = null;
  }

  @Override
  public final Enumeration getAttributeNames()
  {
    return directory.items.elements();
  }

  @Override
  public final Enumeration getChildren()
  {
    return new ChildIterator();
  }

  @Override
  public final void reset()
  {
    if (childCache != null) {
      childCache.removeAllElements();
      childCache = null;
    }
  }

  @Override
  public final Node getChild(int index)
    throws IndexOutOfBoundsException
  {
    if (childCache == null) {
      childCache = new Vector ();
      Enumeration en = getChildren();
      while (en.hasMoreElements()) 
        childCache.addElement(en.nextElement());
    }
    // The cache is filled once on first use; reset() drops it, but childCountCache is kept.
    // Out-of-range indexes throw from elementAt.
    return(Node)childCache.elementAt(index);
  }

  @Override
  public final byte[] getAttributeBytes(String key)
  {
    // Find the local index
    for (int i = 0; i < directory.items.size(); i++) {
      if(key.equals(directory.items.elementAt(i)))
	return archive.data[i+dataBase];
    }
    // We didn't find it
    throw new AttributeNotFoundException(key);
  }

  @Override
  public final int getChildCount()
  {
    // -1 marks "not counted yet"; a real count is never negative, so a leaf caches 0.
    if (childCountCache == -1) {
      Enumeration en = getChildren();
      int ctr = 0;
      while (en.hasMoreElements()) {
	en.nextElement();
	ctr++;
      }
      childCountCache = ctr;
    }
    return childCountCache;
  }

  @Override
  public final String getName()
  {
    return directory.name;
  }

  final class ChildIterator implements Enumeration
  {
    // Parent class
    private final ArchiveNode owner = ArchiveNode.this;
    // next index to return
    private int nextIndex;

    /**
     * Children are stored contiguously after the node in preorder, so the first child must sit at
     * index+1 with a matching parentIndex; otherwise iteration starts empty (-1).
     */
    ChildIterator()
    {
      // start from next element
      nextIndex = owner.index+1;
      // If we are outside the valid range or if the next element is not
      // a child of this node, mark that we have no descendants
      if (nextIndex == owner.archive.entries.length ||
	  owner.archive.entries[nextIndex].parentIndex != owner.index)
        nextIndex = -1;
    }

    @Override
    public final boolean hasMoreElements()
    {
      return nextIndex != -1;
    }

    @Override
    public final Object nextElement()
    {
      if (!hasMoreElements()) {
        throw new NoSuchElementException();
      }
      // Update the index with next sibling
      ArchiveNode ret = owner.archive.entries[nextIndex];
      // nextSibling is the link between children; -1 here ends the enumeration.
      nextIndex = ret.nextSibling;
      // And return the real object now
      return ret;
    }
  }
}
