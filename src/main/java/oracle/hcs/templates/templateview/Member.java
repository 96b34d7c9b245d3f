/*
 * Holds one hierarchy member as key, description, level name and level key, plus a quoting flag.
 * QDRData keeps a list of these for multi-member selections and joins their toString forms into
 * its expression.
 */
package oracle.hcs.templates.templateview;

public class Member implements Cloneable {
  
  private String memberKey;
  private String memberDescription;
  private String memberLevelName;
  private String memberLevelKey;
  private boolean quoteMemberExpression;
  
  public Member(String memberKey, String memberDescription) {
    this.memberKey = memberKey;
    this.memberDescription = memberDescription;
    // The four-argument constructor chains here, so both forms start with quoting turned on.
    quoteMemberExpression = true;
  }
  
  public Member(String memberKey, String memberDescription, 
                String memberLevelName, String memberLevelKey) {
    this(memberKey, memberDescription);
    this.memberLevelName = memberLevelName;
    this.memberLevelKey = memberLevelKey;
  }

  public void setMemberKey(String memberKey) {
    this.memberKey = memberKey;
  }

  public String getMemberKey() {
    return memberKey;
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
   * Each field is compared only when it is non-null on this object, so a null field here accepts
   * any value on the other object.
   */
  public boolean equals(Object obj) {
    if (obj instanceof Member) {
      Member m2 = (Member)obj;
      if ((this.memberKey == null || this.memberKey.equals(m2.memberKey)) &&
          (this.memberDescription == null || this.memberDescription.equals(m2.memberDescription)) &&
          (this.memberLevelName == null || this.memberLevelName.equals(m2.memberLevelName)) &&
          (this.memberLevelKey == null || this.memberLevelKey.equals(m2.memberLevelKey)) &&
          (this.memberKey == null || this.memberKey.equals(m2.memberKey)) &&
          (this.quoteMemberExpression == quoteMemberExpression)) {
          return true;
        }
    }
    return false;
  }
  /**
   * Level "ALL" with description World gives "ALL"='World', while level MONTH with description Jan
   * gives MONTH='Jan'.
   */
  public String toString(){
    String name = memberLevelName;
    if(name.equals("ALL")){
      name = String.format("\"%s\"", name);
    }
    return String.format("%s='%s'", name, memberDescription);
  }
  
}
