/*
 * Base for spec nodes that hold child nodes in typed lists and write them as nested XML elements.
 * Each add method creates its list on first use, so a getter returns null until something of that
 * kind has been added. The list a getter returns is the one the node itself holds. addChildren
 * emits the lists in a fixed order, whatever order the children were added in.
 */
package oracle.hcs.syntaxbuilder.spec;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSpecNode extends NodeWithContext
{
  protected List<Unseen> unseen;
  protected List<File> files;
  protected List<XmlProperty> xmlProperties;
  protected List<Doc> docs;
  protected List<Category> categories;
  protected List<Sql> sqls;
  protected List<Insertable> insertables;

  public BaseSpecNode()
  {
  }

  /**
   * Kept only as a property; toXml does not write it.
   */
  private String fileName;

  public void addFile(File f)
  {
    if (files == null)
      files = new ArrayList<File>();

    files.add(f);
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public String getFileName()
  {
    return fileName;
  }

  public void addCategory(Category c)
  {
    if (categories == null)
      categories = new ArrayList<Category>();

    categories.add(c);
  }

  public void addDoc(Doc doc)
  {
    if (docs == null)
      docs = new ArrayList<Doc>();

    docs.add(doc);
  }

  public void addSql(Sql sql)
  {
    if (sqls == null)
      sqls = new ArrayList<Sql>();

    sqls.add(sql);
  }

  public List<File> getFiles()
  {
    return files;
  }

  public List<Category> getCategories()
  {
    return categories;
  }

  public List<Doc> getDocs()
  {
    return docs;
  }

  public List<Sql> getSqls()
  {
    return sqls;
  }

  public void addXmlProperty(XmlProperty xmlProperty)
  {
    if (xmlProperties == null)
      xmlProperties = new ArrayList<XmlProperty>();

    xmlProperties.add(xmlProperty);
  }

  public List<XmlProperty> getXmlProperties()
  {
    return xmlProperties;
  }

  public void addUnseen(Unseen unseen)
  {
    if (this.unseen == null)
      this.unseen = new ArrayList<Unseen>();

    this.unseen.add(unseen);
  }

  public List<Unseen> getUnseen()
  {
    return unseen;
  }

  public void addInsertable(Insertable insertable)
  {
    if (insertables == null)
      insertables = new ArrayList<Insertable>();

    insertables.add(insertable);
  }

  public List<Insertable> getInsertables()
  {
    return insertables;
  }

  @Override
  protected void addChildren(StringBuilder sb)
  {
    // Output order is unseen, files, XML properties, docs, categories, SQL, then insertables.
    addChildren(sb, unseen);
    addChildren(sb, files);
    addChildren(sb, xmlProperties);
    addChildren(sb, docs);
    addChildren(sb, categories);
    addChildren(sb, sqls);
    addChildren(sb, insertables);
  }

  protected final void addChildren(StringBuilder sb, List<? extends NodeWithContext> list)
  {
    // A list that was never created writes nothing. Each child writes its own element, attributes
    // and children.
    if (list != null)
      for (NodeWithContext nwc : list)
        nwc.toXml(sb);
  }
}
