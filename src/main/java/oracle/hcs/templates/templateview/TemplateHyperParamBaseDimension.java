/*
 * Shows the template's base attribute dimension as a hyperlink label and produces its name as the
 * expression. init takes the dimension from the template context and puts its name on the label.
 * getExpression and getValue give the same text: the dimension name, or name='member' when a
 * member is set, or "" when there is no dimension. setValue only changes the label text.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.util.HyperLabel;
import oracle.hcs.util.HyperLabelActionListener;

public class TemplateHyperParamBaseDimension extends TemplateHyperParam {

  private HyperLabel hyperLabel = new HyperLabel("");
  private AttributeDimension dimension;
  private String member;
  private final static Logger LOG =  Logger.getLogger(TemplateHyperParamBaseDimension.class.getName());

  private final static ParseNode pattern = new ParseNode("base_dimension", HCSSyntaxType.DIMENSION.toString(), ParseNode.PatternType.NONE);

  public TemplateHyperParamBaseDimension() {
    hyperLabel.addActionListener(new HyperLabelActionListener() {
       
      public void actionPerformed(Object target, String event) {
       
       
      }  
    }); 
  }
  
  @Override
  public ParseNode getPattern(){
   return pattern; 
  } 
  
  /**
   * The dimension must not be null, because its name is read right away for the label.
   */
  public void setDimension(AttributeDimension dimension) throws SQLException, IOException {
    this.dimension = dimension;
    hyperLabel.setText(dimension.getName());
  }

  @Override
  public String getExpression() {
    // For example, dimension PRODUCTS with member TV gives PRODUCTS='TV', and with no member gives
    // PRODUCTS.
    if (dimension != null) {
      if (member == null) {
        return dimension.getName();
      } else {
        return dimension.getName() + "='" + member + "'";
      }
    } else {
      return "";
    }
  }

  @Override
  public Object getValue(){
    if (dimension != null) {
      if (member == null) {
        return dimension.getName();
      } else {
        return dimension.getName() + "='" + member + "'";
      }
    } else {
      return "";
    }
  }

  @Override
  public boolean setValue(Object val) {
   // Changes only the label; the dimension, and so the expression, stay as they were, and true is
   // returned for any input.
   if (val instanceof String) {
     hyperLabel.setText((String)val);  
   }
    
   return true; 
  } 

  
  @Override
  public Component getComponent() {
    return hyperLabel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
  }

  @Override
  public void init(){
   AttributeDimension ad =  getTemplateContext().getBaseDimension(); 
   // With no base dimension the label keeps its empty text; any exception from setDimension is
   // logged as a warning and not passed on.
   if (ad!=null){
     try {
      setDimension(ad);
    } catch (Exception e) {
       LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
    }
   } 
  } 
  
  @Override
  public int getPixelSize(int c){
    // The width of the expression text in the label's own font, which is 0 pixels for an empty
    // expression.
    return hyperLabel.getFontMetrics(hyperLabel.getFont()).stringWidth(getExpression());
  }
  
  
}
