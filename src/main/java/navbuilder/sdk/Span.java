package navbuilder.sdk;

/**
 * Holds an owner and a page range of ten entries, by default 0 to 10.
 */
public class Span
{
    private Location2 mOwner;
    private IndexRange mInfo2;
    
    public Span() {
    }


    public Span(Location2 info){
        mInfo2 = new IndexRange(0,10);
        mOwner = info;
    }
    
    /**
     * Constructs a new instance with given <code>info</code> and <code>base</code>.
     *
     * @param info          The <code>Location2</code> object.
     * @param base          The <code>ResultSet</code> whose range is paged from.
     * @param operation     2 to page forward, any other value to page backward.
     */
    public Span(Location2 info, ResultSet base, byte operation){
        
        // Default range, replaced below depending on the paging direction.
        mInfo2 = new IndexRange(0,10);
        mOwner = info;
        if (operation == 2) {
            // Paging forward starts at the end of the base range; an end of 20 gives 20 to 30.
            mInfo2 = new IndexRange(base.getSource().getEnd(), base.getSource().getEnd() + 10);
        } else {
            // Paging backward ends at the start of the base range; a start of 5 gives -5 to 5,
            // because the result is not clamped at zero.
            mInfo2 = new IndexRange(base.getSource().getStart() - 10, base.getSource().getStart());
        }
    }

    /**
     * Generates a standard xml representation of the <code>Category</code> object.
     *
     * @param c                              The <code>Category</code> object to be packed
     *                                       in a <code>XmlElement</code> object.
     * @return                               An <code>XmlElement</code> object representing
     *                                       the given <code>Category</code> object.
     */
    public static XmlElement toCategoryNode(Category c){
        XmlElement category = new XmlElement("category");
        XmlUtil2.putEncoded(category, "code", c.getCode());
        XmlUtil2.putEncoded(category, "name", c.getName());
        return category;
    }

    /**
     * Generates a standard Java object to represent a logic category node.
     *
     * @param n                        The <code>Node</code> object to be parsed.
     * @return                         A <code>Category</code> object.
     */
    public static Category parseCategory(Node n){
        // Missing code or name elements become empty strings.
        String code = XmlUtil2.getTextOrEmpty(n, "code");
        String name = XmlUtil2.getTextOrEmpty(n, "name");
        return new Category(code, name);
    }


    /**
     * Gets the information about the target of the search.
     *
     * @return null in this base class.
     */
    public GeoLocation getInfo() {
        return null;
    }

    public Location2 getOwner(){
        return mOwner;
    }

    public IndexRange getRange() {
        return this.mInfo2;
    }
}
