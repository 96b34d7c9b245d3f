package oracle.hcs.syntax.parser;

import java.util.ArrayList;
import java.util.List;

/** 
 *  An object you can use to read and write multi-part identifiers. 
 *   
 * <p> An Identifier is composed of components whose meanings are: 
 *  (1) an optional namespace, 
 *  (2) the owner of the object 
 *      <li>for dimensions, dimension-values, attributes, columns, and files, this is the owner of the 
 *          containing measure folder, dimension, view, or table.</li> 
 *      <li>for database objects like views, tables, files, this is the owner of the schema in which 
 *          the object resides</li> 
 *      <li>for analytic workspace objects, this is the owner of the login/analytic workspace.</li> 
 *  (3) the name of the object, and  
 *  (4) possible intermediate components, which correspond to intermediate objects like a dimension 
 *      to which a dimension-value belongs, or possibly a measure group or dimension to which an 
 *      attribute belongs. 
 */
public final class Identifier 
{

  /* ================ Private Namespace Support  ================ */

  /** returns the components from <i>nFrom</i> to <i>nTo</i> (inclusive) as a new Identifier.
   * The namespace flag is only kept when the range starts at the first component. */
  private Identifier subID(int nFrom, int nTo)
  {
    // Array size is the inclusive range length, e.g. nFrom 1 and nTo 3 give 3 components; nTo
    // equal to nFrom - 1 gives an empty Identifier, and anything lower throws
    // NegativeArraySizeException.
    String arRV[]  = new String[nTo - nFrom + 1];
    for (int nCount = 0; nCount < arRV.length; nCount++)
    {
      arRV[nCount] = getComponent(nFrom + nCount);
    }
    boolean bHasNamespace = hasNamespace();
    // The namespace can only sit at component 0, so a range that skips it must not keep the flag.
    if (nFrom != 0)
    {
      bHasNamespace = false;
    }
    return new Identifier(arRV, bHasNamespace);
  }

  /** returns the first <i>nTo</i> components as a new Identifier. */
  private Identifier subID (int nTo)
  {
    // Converts a count into an inclusive last index: subID(2) copies components 0 and 1, and
    // subID(0) yields an empty Identifier.
    return subID(0, nTo - 1);
  }

  /* ================ Construction Support  ================ */

  /** creates a completely empty IDRef */
  public Identifier()
  {
  }

  /** babyCtor, creates an IDRef with one component */
  Identifier(String strID)
  {
    this(strID, false);
  }

  /** babyCtor, creates an IDRef with one component */
  Identifier(String strID, boolean bHasNamespace)
  {
    addComponent(strID);
    setHasNamespace(bHasNamespace);
  }

  /** babyCtor, creates an IDRef, copies all components from <i>arIDs</i> */
  Identifier(String arIDs[], boolean bHasNamespace)
  {
    for (int nCount = 0; nCount < arIDs.length; nCount++)
    {
      addComponent(arIDs[nCount]);
    }
    setHasNamespace(bHasNamespace);
  }

  /** copy ctor
   * @param other <p> the IDRef to be copied
   */
  public Identifier(Identifier other)
  {
    // setValue fills this object's own list, so later adds or removes on either Identifier do not
    // affect the other.
    setValue(other);
  }

  /* ================ various utility functions  ================ */
  
  /** add a component to the end of the list */
  public void addComponent(String strNewComponent)
  {
    getComponents().add(strNewComponent);
  }

  /** insert a component at location <i>nPos</i>, any previous component and all components after
   * this point move up 
   * @param nPos where the component will appear in the list. (0 corresponds to the first element.) 
   *             The other components move up by 1.
   * @param strNewComponent the component to insert */
  void addComponent(int nPos, String strNewComponent)
  {
    // Valid positions are 0 to the current size; the namespace flag is not adjusted, so inserting
    // at 0 on a namespaced Identifier moves the namespace to index 1 while the flag still points
    // at 0.
    getComponents().add(nPos, strNewComponent);
  }

  /** remove a component from the id 
   *  @param nPos <p> comp to remove */
  void removeComponent(int nPos)
  {
    // Like the insert, this leaves the namespace flag untouched; setNamespace(null) is the way to
    // drop a namespace and keep the flag in step.
    getComponents().remove(nPos);
  }

  /** get the raw component list. Generally going to the encapsulated functions is 
   *  preferable. 
   *  @return <p> the raw component list */
  List<String> getComponents()
  {
    // Returns the live list rather than a copy, so changes made through it change this Identifier.
    return m_Components;
  }

  /** returns the number of components of this Identifier, counting the optional namespace */
  public int getNumComponents()
  {
    return getNumComponents(true);
  }

  /** returns the number of components of this Identifier
   * @param bIncludeNamespace <p> whether to count the namespace component in the total */
  public int getNumComponents(boolean bIncludeNamespace)
  {
    // For "ns..own.x" this is 3 with the namespace and 2 without.
    int nRV = getComponents().size();
    if (!bIncludeNamespace && this.hasNamespace())
    {
      -- nRV;
    }
    return nRV;
  }

  /** Get a component by its index (the namespace, if present, is at index 0)
   * @param nIndex <p> 0-relative index of the needed component
   * @return <p> the indicated component */
  public String getComponent(int nIndex)
  {
    return getComponents().get(nIndex);
  }

  /** direct set for specified component; all sets are done through this fctn
   *  @param nIndex <p> 0-relative index of the needed component
   *  @param value <p> value to assign to component */
  public void setComponent(int nIndex, String value)
  {
    getComponents().set(nIndex, value);
    return;
  }
  
  /** common case 1: return the name component of an IDref  */
  public String getName()
  {
    return getComponent(getNameIndex());
  }

  /** common case 1: set the name component of an IDref
   * @param value <p> value to set */
  public void setName(String value)
  {
    setComponent(getNameIndex(), value);
    return;
  }

  /** trims this Identifier down to the components that identify the container of its name
   * <li>This will be an empty Identifier if the name is at or before the owner position */
  public void trimToContainerID()
  {
    // common cases
    int nContainerSize = getNameIndex();
    // strip off the owner
    if ((nContainerSize <= getOwnerIndex()))
    {
      // Example: "own.dim.val" has name index 2 and owner index 0, so 2 components stay, giving
      // "own.dim"; for "own" alone the name index 0 is not past the owner, so every component is
      // removed.
      nContainerSize = 0;
    }
    removeLastNComponents(getNumComponents() - nContainerSize);
  }
  
  /** Just strip off the last component. */
  public void removeLastComponent()
  {
    // On an empty Identifier the index is -1, and the list throws IndexOutOfBoundsException.
    this.removeComponent(getNumComponents() - 1);
  }

  /** return the last component of the Identifier. */
  public String getLastComponent()
  {
    return this.getComponent(getNumComponents() - 1);
  }

  /** removes the last <i>numComps</i> components from an Identifier
   * @param numComps <p> the numComps last components should be removed */
  public void removeLastNComponents(int numComps)
  {
    // Zero or a negative count removes nothing; a count above the size throws once the list is
    // empty.
    for (int i=0; i<numComps; i++)
      removeLastComponent();
  }

  /** common case #1: this is the owner of the container of the last expression */
  public String getOwner()
  {
    return getComponent(getOwnerIndex());
  }

  /** common case #1: this is the owner of the container of the last expression 
   *  @param value <p> value to set for owner */
  void setOwner(String value)
  {
    setComponent(getOwnerIndex(), value);
    return;
  }

  /** common case #1: this is the owner of the container of the last expression */
  void addOwner(String strOwner)
  {
    // Inserting at the owner index puts the owner right after any namespace and shifts the name
    // and the intermediate parts up by one.
    addComponent(getOwnerIndex(), strOwner);
  }

  /** return this Identifier's namespace, or null if it doesn't have one. */
  public String getNamespace()
  {
    return hasNamespace()?getComponent(0):null;
  }

  /** set this Identifier's namespace; null removes it
   * @param namespace <p> value of new namespace */
  public void setNamespace(String namespace)
  {
    // Keeps component 0 and the flag in step: replace, remove, insert, or do nothing when there is
    // no namespace and null is given.
    if (hasNamespace())
    {
      if (null != namespace)
      {
        setComponent(0, namespace);
      }
      else
      {
        removeComponent(0);
        setHasNamespace(false);
      }
    }
    else
    {
      if (null != namespace)
      {
        addComponent(0, namespace);
        setHasNamespace(true);
      }
    }
  }
  
  /** set the objecttype for this identifier 
   *  @param oType <p> value to set for objecttype */
  public void setObjectType(Class oType) 
  { 
    m_ObjectType = oType; 
  }
  
  /** get the objecttype of this identifier */
  public Class getObjectType()
  {
    return m_ObjectType;
  }

  /** the object type of this identifier */
  private Class m_ObjectType = null;

  /** whether this is an AWID */
  public boolean isAWID()
  {
    // Always false here, so the name index is always the last component.
    return false;
  }

  /* ================ copy, compare, serialize functions  ================ */

  /** copy the value from another Identifier into this Identifier */
  void setValue(Identifier other)
  {
    // The self check matters: clearing our own list first would also empty other's list, and
    // nothing would be copied back.
    if (other != this)
    {
      getComponents().clear();
      getComponents().addAll(other.getComponents());
      setHasNamespace(other.hasNamespace());
      setObjectType(other.getObjectType());
    }
    return;
  }

  /* ================ namespace support functions  ================ */

  /** the first component of the IDRef may be the ".." or "namespace" component.
   * If the ..-component is present then this flag will be set. */
  private boolean m_HasNamespace = false;

  /** what is the index of the owner? */
  public int getOwnerIndex()
  {
    return hasNamespace()?1:0;
  }

  /** what is the index of the name? */
  public int getNameIndex()
  {
    // On an empty Identifier this is -1, so getName and setName throw.
    return isAWID() ? getNumComponents() - 2 : getNumComponents() - 1;
  }

  /** does this Identifier include a namespace? */
  public boolean hasNamespace()
  {
    return m_HasNamespace;
  }

  /** set the hasNamespace flag 
   * @param hasNamespace <p> value to set for the hasNamespace flag */
  void setHasNamespace(boolean hasNamespace)
  {
    m_HasNamespace = hasNamespace;
  }

  /* ================ string and hashing support support  ================ */

  /** return true if this Identifier equals that one by value */
  public boolean equals(Object objThis)
  {
    Identifier that;
    if (!(objThis instanceof Identifier))
    {
      return false;
    }
    that = (Identifier)objThis;
    // The object type is not compared, so Identifiers that differ only in type are equal; hashCode
    // also ignores the type.
    if (getNumComponents() != that.getNumComponents())
    {
      return false;
    }
    if (this.hasNamespace() != that.hasNamespace())
    {
      return false;
    }
    // now compare the ID's one by one
    for (int nID=0; nID<getNumComponents(); nID++)
    {
      if (!this.getComponent(nID).equals(that.getComponent(nID)))
      {
        return false;
      }
    }
    return true;
  }

  /** return the dotted string form of this ID */
  public String toString()
  {
    return this.toString(getNumComponents());
  }

  /** Return the dotted string form of at most <i>nPartsMax</i> leading components */
  public String toString(int nPartsMax)
  {
    StringBuffer sbRV = new StringBuffer();
    for (int i = 0; i < getNumComponents() && i < nPartsMax; i++)
    {
      // The namespace is followed by ".." instead of ".", so ["ns","own","x"] with a namespace
      // prints as "ns..own.x", the form parseID reads back.
      if (1 == i && this.hasNamespace())
      {
        sbRV.append("..");
      }
      else
      {
        if (0 != i)
        {
          sbRV.append(".");
        }
      }
      sbRV.append(getComponent(i));
    }
    return sbRV.toString();
  }

  /** used for fast matching by Java collections; based on the string form */
  public int hashCode()
  {
    // Consistent with equals: the same components and namespace flag always produce the same
    // dotted string.
    return this.toString().hashCode();
  }

  /* ================ functions to assist in container hierarchy review  ================ */

  /** how many common pieces do these two Identifiers have? 
   * @param that <p> the Identifier compared to this one
   * @return <p> the number of leading components of this and that that are in common
   * @see Identifier#contains(Identifier) */
  public int getNumCommonComponents(Identifier that)
  {
    int nMyComp;
    if (this.hasNamespace() != that.hasNamespace())
    {
      // With different namespace flags the same index holds different kinds of component, so no
      // prefix is counted as shared.
      return 0;
    }
    // The loop has an empty body and stops at the first difference or at the end of the shorter
    // Identifier.
    for (nMyComp = 0; (nMyComp < this.getNumComponents()) && (nMyComp < that.getNumComponents()) && 
       (this.getComponent(nMyComp)).equals(that.getComponent(nMyComp)); nMyComp++);
    return nMyComp;
  }

  /** does this Identifier contain the other one, i.e. are all components of <i>testID</i> the leading
   * components of this Identifier? For instance "owner.d1.d1_l2.m" contains "owner.d1.d1_l2", but
   * "other.d1.d1_l2.m" does not because the owner is different.
   * @param testID <p> the potential idRef
   * @return <p> whether this contains <i>testID</i> */
  public boolean contains(Identifier testID)
  {
    // An Identifier contains itself, and it also contains an empty Identifier that has the same
    // namespace flag.
    if (testID.getNumComponents() > this.getNumComponents())
    {
      return false;
    }
    else if (this.getNumCommonComponents(testID) == testID.getNumComponents())
    {
      return true;
    }
    return false;
  }
  
  /** Returns an Identifier containing the first <i>nLength</i> components of an Identifier 
   * @param nLength <p> the number of components from the front of the ID to return 
   * @return an Identifier with nLength components*/
  public Identifier getParentID(int nLength)
  {
    return (subID(nLength));
  }
  
  /** Returns whatever can be reasonably assumed to be the parent ID of an Identifier.
   * For instance for "owner.sales.calendar.prodlevel.all_prod" the parent will be
   * "owner.sales.calendar.prodlevel", whereas for "owner.sales.prodlevel" the parent ID will be "owner.sales"
   * @return an Identifier with the parent's ID*/
  public Identifier getParentID()
  {
    // A one-component Identifier gives an empty parent; an empty one throws
    // NegativeArraySizeException.
    return getParentID(getNumComponents() - 1);
  }
  
  /** Returns the leading components of an Identifier up to and including the owner
   * <li>For instance, given "owner.sales.prodlevel.all_prod" this will return "owner".
   * @return the leading components up to the owner */
  public Identifier getTopLevelObjectID()
  {
    // For "ns..own.dim" this gives "ns..own", and the namespace is kept because the range starts
    // at 0.
    return subID(getOwnerIndex() + 1);
  }

  /* ================ construction  ================ */

  public static Identifier parseID(String identifier)
  {
    return parseID(identifier, null);
  }

  /** parse a dot-separated string into an Identifier; an empty second part ("ns..owner") marks a namespace.
   * The returned Identifier may just be a partial identifier.
   * @param identifier <p> string containing a multi-part Identifier
   * @param objectType <p> object type of the Identifier 
   * @return <p> an appropriately built Identifier */
  public static Identifier parseID(String identifier, Class objectType)
  {
    // The dot is escaped because split takes a regex; "ns..own.x" splits to ["ns","","own","x"],
    // and split drops trailing empty parts.
    String[] arParts = identifier.split("\\.");
    boolean bNameSpace = false;
    // Only an empty second part marks a namespace; empty parts elsewhere are just skipped below.
    if (arParts.length > 1)
    {
      if (arParts[1].length() == 0)
      {
        bNameSpace = true;
      }
    }

    Identifier idRV = null;
    // "." splits into no parts at all, so the result is null; "" splits into one empty part and
    // gives an Identifier with no components.
    if (arParts.length > 0)
    {
      idRV = new Identifier();
      for (int i = 0; i < arParts.length; i++)
      {
        if (arParts[i].length() > 0)
        {
          idRV.addComponent(arParts[i]);
        }
      }
      idRV.setHasNamespace(bNameSpace);
      idRV.setObjectType(objectType);
    }

    return idRV;
  }

  /** Stores the elements which comprise this Identifier.  
   *  if the IDRef contains a namespace, the namespace will be located in this.m_Components[0]. 
   *  @see Identifier#m_HasNamespace*/
  private List<String> m_Components = new ArrayList<String>();
}
