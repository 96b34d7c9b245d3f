/*
 * Spec node for an SQL entry holding one query, an icon and ordered parameters. It writes an icon
 * attribute, then the query element followed by each parameter.
 */
package oracle.hcs.syntaxbuilder.spec;

import java.util.ArrayList;
import java.util.List;

public class Sql extends BaseSpecNode
{
  protected Query query;
  protected String icon;
  protected List<SqlParam> params;

  public Sql()
  {
  }

  public Query getQuery()
  {
    return query;
  }

  /**
   * Replaces any previous query, so only one is kept.
   */
  public void addQuery(Query query)
  {
    this.query = query;
  }

  public List<SqlParam> getSqlParams()
  {
    return params;
  }

  public void addSqlParam(SqlParam sqlParam)
  {
    if (params == null)
      params = new ArrayList<SqlParam>();

    params.add(sqlParam);
  }

  public void setIcon(String icon)
  {
    this.icon = icon;
  }

  public String getIcon()
  {
    return icon;
  }

  @Override
  protected void addAttributes(StringBuilder sb)
  {
    addAttribute(sb, "icon", icon);
  }

  @Override
  protected void addChildren(StringBuilder sb)
  {
    // The query element is written before the parameters.
    query.toXml(sb);

    addChildren(sb, params);
  }
}
