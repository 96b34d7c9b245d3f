package oracle.hcs.templates.templateview;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.hcs.templates.stringexpr.ParamValue;
import oracle.hcs.templates.stringexpr.ParseException;
import oracle.hcs.templates.stringexpr.StringExprParser;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.templatelist.Item;
import oracle.hcs.templates.templatelist.Param;
import oracle.hcs.templates.templatelist.TemplateList;
import oracle.hcs.util.Resources;

/**
 * One selectable item of a Param, shown by its visible text. Text inside braces in the item text
 * marks an optional part that becomes its own hyper parameter.
 */
public class ItemElement {

  private TemplateHyperParam hyperParam;
  private Param param;
  private Item item;
  private TemplateHyperParam optionalHyperParam;

  private static Logger LOG = Logger.getLogger(ItemElement.class.getName());

  private String text;

  public ItemElement(TemplateHyperParam hyperParam, Param param, Item item) {
    this.hyperParam = hyperParam;
    this.param = param;
    this.item = item;

    // This reads item.getText() directly, so the brace stripping below does not affect it. Item
    // text must not be null here or below.
    initOptional();
    if(item.getStringExpr() == null) {
      text = item.getText();
    
      //Default text with no stringExpr.  If it contains optional text {}
      //first remove it and set the template item text accordingly.
      int begin = text.indexOf("{");
      if (begin != -1) {
        int end = text.indexOf("}");
        if (end != -1 && begin + 1 < text.length()) {
          // Drops the braced part and keeps the text on either side. For example, "Sum {of X}
          // total" becomes "Sum  total", with two spaces. Only the first "{" and the first "}" are
          // used, and a "{" that is the last character is left in place.
          text = ((begin > 0) ? text.substring(0 , begin) : "") + text.substring(end + 1, text.length());
        }
      }
    }
  }

  /**
   * Only items with a string expression are rebuilt, by evaluating it with parameter values looked
   * up by name in valueMap. If parsing fails, the raw expression becomes the text and the error is
   * logged at INFO.
   */
  public void setValueMap(final Map<String, String> valueMap) throws SQLException, IOException {

    if(item.getStringExpr() == null) return;

    try {
      ParamValue paramValue = new ParamValue() {
          public String getValue(String name) {
            return valueMap.get(name);
          }
      };

      text = StringExprParser.getParseTree(item.getStringExpr(), paramValue);

    } catch (ParseException e) {

      //If  for some reason we cannot parse, go with the StringExpression
      text = item.getStringExpr();
      LOG.log(Level.INFO, e.getMessage(), e);
    }  
  }

  /**
   * When propName ends in "description" or "name" (any case) and the item has that value, it is
   * returned. Otherwise the result is the display text. A name ending in both checks "name" last,
   * so "name" wins.
   */
  public String getProperty(String propName) {
    String propValue = toString();

    //Get value from item if possible
    if(propName.toLowerCase().endsWith("description")) {
      String description = item.getDescription();
      if(description != null) {
        propValue = description;
      }
    }

    if(propName.toLowerCase().endsWith("name")) {
      String name = item.getName();
      if(name != null) {
        propValue = name;
      }
    }

    return propValue;
  }

  public TemplateHyperParam getOptional() {
    return optionalHyperParam;    
  }
  
  
  /**
   * When a template list exists, the raw text is used as the key in that list's XLIFF file. With
   * no template list, the text is shown untranslated.
   */
  public String toString() {
    TemplateList templateList = hyperParam.getBaseTemplateHyperView().getTemplateList();

    Resources resources = hyperParam.getTemplateHyperContext().getResources();

    if (templateList != null) {
      //Get translated text if required
        return resources.getXLIFFResource(templateList.getFileName(), text);
    }else {
      //No translation available
      return text;
    }
  }

  /**
   * Builds the optional hyper parameter from the text between the first "{" and the first "}"; for
   * example, "Sum {of X}" gives "of X". If either brace is missing, optionalHyperParam stays null.
   */
  private void initOptional() {
    String labelTxt = item.getText();
    int beginOptional = labelTxt.indexOf('{');
    int endOptional = labelTxt.indexOf('}');

    if (beginOptional != -1 && endOptional != -1 && beginOptional + 1 < labelTxt.length()) {
      labelTxt = labelTxt.substring(beginOptional + 1 , endOptional);
    } else {
      return;
    }

    optionalHyperParam = TemplateHyperParamFactory.getInstance().getHyperParam(hyperParam.getBaseTemplateHyperView(),
                                                                               hyperParam.getTemplateHyperContext(),
                                                                               hyperParam.getTemplateContext(),
                                                                               hyperParam.getParamFinder(),
                                                                               labelTxt);
  }

  public String getExpression() {
    return item.getExpression();
  }

  public void setDefault() {
    param.setDefault(item);
  }

  /**
   * Equality is loose on purpose. It matches the backing Item, or an ItemElement with the same
   * display text. A ParseNode is compared through its value first.
   */
  public boolean equals(Object object) {
    //Ref Item for this ItemElement
    if (object instanceof Item && item.equals(object)) {
      return true;
    }

    if(object instanceof ParseNode) {
      object = ((ParseNode)object).getValue();
    }

    //ItemElement where text is the same - i.e. only need equal
    // for the visible item text - to work with java.awt classes
    if (object instanceof ItemElement && this.toString().equals(object.toString())) {
      return true;
    }

    //ItemElement where text is the same - i.e. only need equal
    // for the visible item text - to work with java.awt classes
    if (object instanceof String && getExpression() != null &&
        ((this.toString().equals(object)) || (getExpression().equals(object)))
      ) {
        return true;
    }

    return false;
  }
}
