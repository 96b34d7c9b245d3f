/*
 * Holds a member selection on one dimension hierarchy, either as a single level name and key or as
 * a list of Member objects. toString and getExpression render it as an expression string, and
 * getValue supplies "key", "qkey" and "qdesc" values for template parameters. setData, the copy
 * constructor and clone all copy every field from another instance.
 */
package oracle.hcs.templates.templateview;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.templates.stringexpr.ParamValue;
import oracle.hcs.util.UIStringUtils;

public class QDRData implements ParamValue, Cloneable {
  private String dimension;
  private Hierarchy hierarchy;
  private AVHierarchy analyticViewHier;
  /**
   * When non-null, this list takes precedence over the single-member fields in toString and in the
   * "qkey" value.
   */
  public List<Member> additionalMembers;
  private String memberKey;
  private String memberDescription;
  private String memberLevelName;
  private String memberLevelKey;
  private boolean quoteMemberExpression;

  public QDRData(Hierarchy h, String memberKey, String memberDescription) {
    this.hierarchy = h;
    this.memberKey = memberKey;
    this.memberDescription = memberDescription;
    quoteMemberExpression = true;

    if (h != null) {
      dimension = h.getDimensionName();
    }
  }

  /**
   * dimension and hierarchy are filled only when the AV hierarchy wraps a non-null Hierarchy.
   */
  public QDRData(AVHierarchy h, String memberKey, String memberDescription) {
    this.analyticViewHier = h;
    this.memberKey = memberKey;
    this.memberDescription = memberDescription;
    quoteMemberExpression = true;

    if (h != null && h.getHierarchy() != null) {
      dimension = h.getHierarchy().getDimensionName();
      hierarchy = h.getHierarchy();
    }
  }

  public QDRData(QDRData qdrData) {
    setData(qdrData);
  }

  public QDRData() {
  }

  /**
   * With only a level name set, dimension TIME, alias H, level MONTH and key 1 render as
   * TIME.H=MONTH[1]; with neither that nor members set, the result is null.
   */
  public String toString() {
    String member = null;
    String ms2 = null;

    if (memberLevelName != null) {
      member =
          String.format("%s.%s=%s[%s]", dimension, analyticViewHier.getHierarchyAlias(),
                        memberLevelName, memberLevelKey);
    }

    if (additionalMembers != null) {

      StringBuffer sb = new StringBuffer();

      int i = 0;
      String firstLevel = "(null)";
      String firstMember = "";
      for (Member m : additionalMembers) {
        if (i != 0) {
          sb.append(", ");
        }

        if (i == 0) {
          firstLevel = m.getMemberLevelName();
          firstMember =
              String.format("%s['%s']", m.getMemberLevelName(), m.getMemberDescription());
        }

        sb.append(m);
        i++;
      }
      if (firstLevel.equals("ALL")) {
        firstLevel = String.format("\"%s\"", firstLevel);
      }

      // One member renders as TIME.H = MONTH['Jan']; two render as TIME.H = MONTH[MONTH='Jan',
      // MONTH='Feb'], taking the outer level from the first member and quoting it when it is ALL.
      if (additionalMembers.size() == 1) {
        ms2 =
            String.format("%s.%s = %s", dimension, analyticViewHier.getHierarchyAlias(),
                          firstMember);
      } else {
        ms2 =
            String.format("%s.%s = %s[%s]", dimension, analyticViewHier.getHierarchyAlias(),
                          firstLevel, sb.toString());
      }
    }

    return (ms2 != null) ? ms2 : member;
  }

  /**
   * True once either a level name is set or a member list exists, even an empty one.
   */
  public boolean isMemberSet() {
    return (memberLevelName == null && additionalMembers == null) ? false : true;
  }

  public String getExpression() {
    return toString();
  }

  public void setMemberKey(String memberKey) {
    this.memberKey = memberKey;
  }

  public String getMemberKey() {
    return memberKey;
  }

  public void setDimension(String dimension) {
    this.dimension = dimension;
  }

  public String getDimension() {
    return dimension;
  }

  public AVHierarchy getAVHierarchy() {
    return analyticViewHier;
  }

  public void setMemberDescription(String memberDescription) {
    this.memberDescription = memberDescription;
  }

  public String getMemberDescription() {
    return memberDescription;
  }

  public void setMemberLevelName(String memberLevelName) {
    this.memberLevelName = memberLevelName;
  }

  public String getMemberLevelName() {
    return memberLevelName;
  }

  public void setMemberLevelKey(String memberLevelKey) {
    this.memberLevelKey = memberLevelKey;
  }

  public String getMemberLevelKey() {
    return memberLevelKey;
  }

  /**
   * The member list is copied into a new ArrayList, but the Member objects inside are shared with
   * the source.
   */
  public void setData(QDRData data) {
    this.analyticViewHier = data.getAVHierarchy();
    this.hierarchy = data.hierarchy;
    this.additionalMembers =
        (data.additionalMembers == null) ? null : new ArrayList<Member>(data.additionalMembers);
    this.memberLevelName = data.memberLevelName;
    setMemberLevelKey(data.getMemberLevelKey());
    setDimension(data.getDimension());
    setMemberKey(data.getMemberKey());
    setMemberDescription(data.getMemberDescription());
    setQuoteMemberExpression(data.isQuoteMemberExpression());
  }

  public void setQuoteMemberExpression(boolean quoteMemberExpression) {
    this.quoteMemberExpression = quoteMemberExpression;
  }

  public boolean isQuoteMemberExpression() {
    return quoteMemberExpression;
  }

  public Object clone() {
    return new QDRData(this);
  }

  /**
   * Requires the other object's dimension to be non-null and equal to this one's. After that,
   * matching member keys or equal member lists are each enough, and the lists are compared element
   * by element with Member.equals.
   */
  public boolean equals(Object obj) {
    if (obj instanceof QDRData) {
      QDRData qdr = (QDRData)obj;
      if (qdr.dimension != null && qdr.dimension.equals(dimension)) {
        if (memberKey != null) {
          if (qdr.memberKey == memberKey || memberKey.equals(qdr.memberKey)) {
            return true;
          }
        }
        if (additionalMembers != null) {
          if (additionalMembers.equals(qdr.additionalMembers)) {
            return true;
          }
        }
      }
    }

    return false;
  }

  @Override
  public Object getValue(String paramName) throws SQLException, IOException {
    if (paramName.equalsIgnoreCase("key")) {
      return this.memberKey;
    }
    if (paramName.equalsIgnoreCase("qkey")) {
      if (additionalMembers != null) {
        String keys = null;
        for (Member m : additionalMembers) {
          if (keys == null) {
            keys = quoteLiteral(m.getMemberKey());
          } else {
            keys += ", " + quoteLiteral(m.getMemberKey());
          }
        }
        return keys;
      } else {
        return quoteLiteral(this.memberKey);
      }

    }
    if (paramName.equalsIgnoreCase("qdesc")) {
      return quoteLiteral(this.memberDescription);
    }

    return null;
  }

  /**
   * String.valueOf turns a null value into the text null, so a missing key becomes 'null'.
   */
  static String quoteLiteral(String value) {
    return "'" + UIStringUtils.escapeSingleQuotesForSQL(String.valueOf(value)) + "'";
  }
  
  /**
   * Arguments map in order to Member's key, description, level name and level key. The list is
   * created on the first call.
   */
  public void addMember(String key, String desc, String name, String level){
    if(additionalMembers == null){
      additionalMembers = new ArrayList<Member>();
    }
    
    additionalMembers.add(new Member(key, desc, name, level));
  }
  
  /**
   * Setting the list to null, not clearing it, makes toString and isMemberSet fall back to the
   * single-member fields.
   */
  public void clearMembers(){
    additionalMembers = null;
  }
  
  public List<Member> getAdditionalMembers(){
    return additionalMembers;
  }
  
}
