package oracle.hcs.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.bali.share.nls.StringUtils;
import oracle.hcs.HCSArb;
import oracle.ide.db.components.ComponentFactory;

/**
 * UI component for providing data type controls.
 *
 *
 */
public class DataTypeUI
  implements ActionListener
{

    /**
     * Names loaded into the combo box by the constructor. actionPerformed and
     * initializeDataTypeUIForRefresh match these exact strings to choose which size and scale
     * fields show, so renaming an entry drops its size and scale rules.
     */
    private static final String[] m_DataTypes =
    {
        "DATE",
        "DATETIME",
        "DECIMAL",
        "INTEGER",
        "NUMBER",
        "CHAR",
        "NCHAR",
        "VARCHAR2",
        "NVARCHAR2",
        "TIMESTAMP",
        "TIMESTAMP WITH TIME ZONE",
        "TIMESTAMP WITH LOCAL TIME ZONE",
        "BINARY_DOUBLE",
        "BINARY_FLOAT",
        "INTERVAL DAY TO SECOND",
        "INTERVAL YEAR TO MONTH"
    };
  private JLabel 
    dataTypeLabel;
  private DefaultComboBoxModel 
    dataTypeModel;
  private JComboBox 
    dataTypeComboBox;
  private JLabel 
    dataTypeSizeLabel;
  private RestrictedTextField
    dataTypeSizeTextField;
  private JLabel 
    dataTypeScaleLabel;
  private RestrictedTextField 
    dataTypeScaleTextField;  
  private ComponentFactory
    helper;
  private PanelChanged
    propertyPanel;
  
  /**
   * Creates a data type UI component. This method just defers to the alternate
   * constructor but passes a null value in for the PanelChanged parameter.
   *
   * @param helper  the ComponentFactory to use for creating components
   */
  public DataTypeUI(ComponentFactory helper)
  {
    // With no ComponentFactory the label text and mnemonics are set directly instead of being
    // registered.
    this(helper, null);
  }
  
  /**
   * Creates a data type UI component. This method just defers to the alternate
   * constructor but passes a null value in for the ComponentFactory parameter.
   *
   * @param propertyPanel PanelChanged listener for the dialog housing the component
   */
  public DataTypeUI(PanelChanged propertyPanel)
  {
    // With no PanelChanged listener, selection changes and fieldValueChanged notify nobody.
    this(null, propertyPanel);
  }

  /**
   * Creates a data type UI component.
   *
   * @param helper         The ComponentFactory to use for creating components
   * @param propertyPanel  The PanelChanged listener for the dialog housing the
   *                       component
   */
  public DataTypeUI(ComponentFactory helper, PanelChanged propertyPanel)
  {
    this.helper = helper;
    this.propertyPanel = propertyPanel;

    String messageKey = "MODELER.ATTRIBUTES.TYPE.ATTRIBUTE_DATA_TYPE.LABEL";
    dataTypeLabel = new JLabel();
    dataTypeModel = new DefaultComboBoxModel();      
    dataTypeComboBox = new JComboBox(dataTypeModel);
    // With a helper, each label and control pair is registered with its message text and names.
    // Otherwise the label text and mnemonic come straight from the same message key.
    if (helper != null)
    {
      helper.registerComponent(
          dataTypeLabel, dataTypeComboBox, HCSArb.get(messageKey), "DataType",
          "dataType");
    }
    else
    {
      dataTypeLabel.setText(StringUtils.stripMnemonic(HCSArb.get(messageKey)));
      dataTypeLabel.setDisplayedMnemonic(
          StringUtils.getMnemonicKeyCode(HCSArb.get(messageKey)));
    }

    messageKey = "MODELER.IMPL.DATA.SIZE";
    dataTypeSizeLabel = new JLabel();
    // Size and scale fields use the same setup: filter mode 2 and at most 4 characters.
    dataTypeSizeTextField = new RestrictedTextField(2);
    dataTypeSizeTextField.setFilterMode(2);
    dataTypeSizeTextField.setMaximumLength(4);
    if (helper != null)
    {
      helper.registerComponent(
          dataTypeSizeLabel, dataTypeSizeTextField, HCSArb.get(messageKey),
          "DataTypeSize", "dataType");
    }
    else
    {
      dataTypeSizeLabel.setText(StringUtils.stripMnemonic(HCSArb.get(messageKey)));
      dataTypeSizeLabel.setDisplayedMnemonic(
          StringUtils.getMnemonicKeyCode(HCSArb.get(messageKey)));
      dataTypeSizeLabel.setLabelFor(dataTypeSizeTextField);
    }

    messageKey = "MODELER.IMPL.DATA.SCALE";
    dataTypeScaleLabel = new JLabel();      
    dataTypeScaleTextField = 
        new RestrictedTextField(2);      
    dataTypeScaleTextField.setFilterMode(
        2);
    dataTypeScaleTextField.setMaximumLength(4);
    if (helper != null)
    {
      helper.registerComponent(
          dataTypeScaleLabel, dataTypeScaleTextField, HCSArb.get(messageKey), 
          "DataTypeScale", "dataType");
    }
    else
    {
      dataTypeScaleLabel.setText(StringUtils.stripMnemonic(HCSArb.get(messageKey)));
      dataTypeScaleLabel.setDisplayedMnemonic(
          StringUtils.getMnemonicKeyCode(HCSArb.get(messageKey)));
      dataTypeScaleLabel.setLabelFor(dataTypeScaleTextField);
    }
    
    // The types are added before the listener is attached. The model auto-selects the first
    // element added, and that selection must not run actionPerformed during construction.
    for(int i =0; i <m_DataTypes.length; i++)
    {
        dataTypeModel.addElement(m_DataTypes[i]);
    }
    
    dataTypeComboBox.addActionListener(this);
  }
  
  /**
   * Refresh the data type UI.
   */
  public void refreshDataTypeUI()
  {
    // The current selection is reapplied with this listener detached. This keeps the size and
    // scale text, which actionPerformed would clear, and the panel is not marked changed. Only
    // visibility is recomputed. A null selection leaves the UI untouched.
    String selectedDataType = (String)dataTypeModel.getSelectedItem();
    if ( selectedDataType != null ) 
    {
      dataTypeComboBox.removeActionListener(this);
      dataTypeModel.setSelectedItem(selectedDataType);      
      dataTypeComboBox.setSelectedItem(selectedDataType);
      initializeDataTypeUIForRefresh(selectedDataType);
      dataTypeComboBox.addActionListener(this);
    }
  }
  
  /**
   * Initialize the data type UI for refresh.
   * @param dataType selected data type
   */
  private void initializeDataTypeUIForRefresh(String dataType)
  {    

    // Same visibility rules as actionPerformed. Character types hide scale. Date, time, interval,
    // integer, decimal and binary types hide both. Anything else, such as NUMBER or an added type,
    // shows both. The size label text is not changed here.
    boolean fTypeSize = true;
    boolean fTypeScale = true;
    
    if (dataType.equals("VARCHAR2") || dataType.equals("NVARCHAR2") || dataType.equals("CHAR") || dataType.equals("NCHAR"))
    {
        fTypeScale = false;
    }
    if (dataType.equals("DATE") || dataType.equals("INTEGER") || dataType.equals("DECIMAL") 
      || dataType.equals("BINARY_DOUBLE") || dataType.equals("BINARY_FLOAT") || dataType.equals("TIMESTAMP") 
      || dataType.equals("TIMESTAMP WITH TIME ZONE") || dataType.equals("TIMESTAMP WITH LOCAL TIME ZONE")
      || dataType.equals("DATETIME") || dataType.equals("INTERVAL YEAR TO MONTH") || dataType.equals("INTERVAL DAY TO SECOND"))    {
        fTypeScale = false;
        fTypeSize = false;
    } 
    
    // FLOAT is not in the built-in list. It only arrives through addDataType or setDataType,
    // because the model accepts a selection that is not among its elements.
    if (dataType.equals("FLOAT"))
    {
      fTypeScale = false;
    }
    
    dataTypeSizeLabel.setVisible(fTypeSize);            
    dataTypeSizeTextField.setVisible(fTypeSize);
    dataTypeScaleLabel.setVisible(fTypeScale);            
    dataTypeScaleTextField.setVisible(fTypeScale);                          
  }  
  
    /**
     * Returns the visible state of the data type.
     */
  public boolean isVisible()
  {
      // Visibility is reported from the combo box alone.
      return dataTypeComboBox.isVisible();
  }
  
  /**
   * Methods that is invoked when a field on the attributes panel changes.
   *
   */
  public void fieldValueChanged()
  {
    // check and see if there is a PanelChanged listener from the parent
    // dialog...
    if (propertyPanel != null)
    {
      // ...do the changed
      propertyPanel.changed();
    }
  }  
  
    /**
     * Enables or disables all six components together.
     */
    public void setEnabled(boolean state)
    {
        dataTypeLabel.setEnabled(state);
        dataTypeComboBox.setEnabled(state);
        dataTypeSizeLabel.setEnabled(state);
        dataTypeSizeTextField.setEnabled(state);
        dataTypeScaleLabel.setEnabled(state);
        dataTypeScaleTextField.setEnabled(state);
    }

    public void init(String selectedDT)
    {
        // Selecting through the combo box runs actionPerformed. The panel is marked changed, and
        // size and scale are cleared and reset to their defaults.
        dataTypeComboBox.setSelectedItem(selectedDT);                
    }

    public void setDataType(String dataType)
    {
        setDataTypeModel(dataType);        
    }
    
    /**
     * Selecting the type first fires actionPerformed, which clears both fields. The text must
     * therefore be written after the selection to survive. Both fields are then locked.
     */
    public void setDataType(String dataType, String typeSize, String typeScale)
    {
        setDataTypeModel(dataType);        
        dataTypeSizeTextField.setText( typeSize );           
        dataTypeScaleTextField.setText( typeScale );      
        dataTypeSizeTextField.setEnabled(false);           
        dataTypeScaleTextField.setEnabled(false);  
    }
    
    /**
     * Set the SQL Data Type from a given string containing a Data Type, Size, 
     * and Scale in the format Data_Type(Additional parameters for that Data Type)
     * @param sqlDataType The string containing the Domain Data Type and optional additional parameters
     */
    public void setSQLDataType(String sqlDataType)
    {
        // Example: "NUMBER(10,2)" gives type "NUMBER", size "10" and scale "2". "VARCHAR2(20)"
        // gives size "20" and scale "". "DATE" gives both empty. Parts are not trimmed, so
        // "NUMBER(10, 2)" yields scale " 2". Null input changes nothing.
        int begIndex = -1;
        int endIndex = -1;
        int split = -1;
        
        String dataType = null;
        String dataTypeSize = null;
        String dataTypeScale = null;
                
        if(sqlDataType == null)
        {
            return;
        }

        begIndex = sqlDataType.indexOf("(");
        if(begIndex > -1)
        {
            endIndex = sqlDataType.indexOf(")");
            split = sqlDataType.indexOf(",");
            dataType = sqlDataType.substring(0, begIndex);
            if(split > -1)
            {                
                dataTypeSize = sqlDataType.substring(begIndex+1, split);
                dataTypeScale = sqlDataType.substring(split+1, endIndex);
            }
            else
            {
                dataTypeSize =  sqlDataType.substring(begIndex+1, endIndex);
            }
        } 
        else
        {
            dataType = sqlDataType;
        }
        
        // The type is set before size and scale, because selecting it clears both fields.
        setDataType(dataType);
        if(dataTypeSize != null)
            setDataTypeSize(dataTypeSize);
        else
            setDataTypeSize("");
        if(dataTypeScale != null)
            setDataTypeScale(dataTypeScale);
        else
            setDataTypeScale("");
    }
    
    /**
     * Get the SQL Data Type as a formatted string
     * @return The Data Type as a formatted string using SQL syntax
     */
    public String getSQLDataType()
    {
        // Inverse of setSQLDataType. Scale is written only when size is non-empty. Size "10" with
        // scale "2" gives "NUMBER(10,2)", while size "" with scale "2" gives "NUMBER". Text is
        // read even from hidden fields.
        String dataType = null;
        String tempDataTypeSize = null;
        String tempDataTypeScale = null;
        String dataTypeSize = null;
        String dataTypeScale = null;    
        dataType = this.getDataType();
        tempDataTypeSize = this.getDataTypeSize();
        tempDataTypeScale = this.getDataTypeScale();
        if(tempDataTypeSize.length() > 0)
        {
            dataTypeSize = tempDataTypeSize;
            dataType = dataType + "(" + dataTypeSize;
            if(tempDataTypeScale.length() > 0)
            {
                dataTypeScale = tempDataTypeScale;
                dataType = dataType + "," + dataTypeScale;
            }
            dataType = dataType + ")";
        }
        return dataType;
    }
  
    /**
     * Gets the selected data type
     */
    public String getDataType()
    {
        return (String) dataTypeModel.getSelectedItem();
    }

    /**
     * Gets the data type size.
     */
    public String getDataTypeSize()
    {
        return dataTypeSizeTextField.getText();
    }  
    
    /**
     * Set the data type size.
     * @param size data type size
     */
    public void setDataTypeSize(String size)
    {
       this.dataTypeSizeTextField.setText(size);
    }
    
    /**
     * Gets the data type scale.
     */
    public String getDataTypeScale()
    {
        return dataTypeScaleTextField.getText();
    }

    /**
     * Sets the data type scale.
     * @param scale data type scale
     */
    public void setDataTypeScale(String scale)
    {
       this.dataTypeScaleTextField.setText(scale);
    }

    /**
     * Gets the UI label for the data type.
     */
    public JLabel getDataTypeLabel()
    {
        return dataTypeLabel;
    }

    /**
     * Gets the UI combobox for selecting the data type.
     */
    public JComboBox getDataTypeComboBox()
    {
        return dataTypeComboBox;
    }

    /**
     * Gets the UI label for the data type size.
     */
    public JLabel getDataTypeSizeLabel()
    {
        return dataTypeSizeLabel;
    }

    /**
     * Gets the UI text field for the data type size.
     */
    public RestrictedTextField getDataTypeSizeTextField()
    {
        return dataTypeSizeTextField;
    }

    /**
     * Gets the UI label for the data type scale.
     */
    public JLabel getDataTypeScaleLabel()
    {
        return dataTypeScaleLabel;
    }

    /**
     * Gets the UI text field for the data type scale.
     */
    public RestrictedTextField getDataTypeScaleTextField()
    {
        return dataTypeScaleTextField;
    }  
    
  /**
   * Adds a datatype to the datatype combo box.
   * 
   * @param dataType data type to add to the combo box
   *
   */
    public void addDataType(String dataType)
    {    
        // Duplicates are ignored. The name is appended at the end of the list.
        if (dataTypeModel.getIndexOf(dataType) == -1)
            dataTypeModel.addElement(dataType);
    }      
    
  /**
   * Remove a datatype from the datatype combo box.
   * 
   * @param dataType data type to remove from the combo box
   *
   */
    public void removeDataTypel(String dataType)
    {
        // Only the first matching entry is removed.
        for (int i=0;i<dataTypeModel.getSize();i++)
            if(dataTypeModel.getElementAt(i).equals(dataType)) 
            {
                dataTypeModel.removeElementAt(i);  
                break;
            }                               
    }      
    
    /**
     * Set the datatype combo box.
     * 
     * @param dataType data type of the element to set
     *
     */
    private void setDataTypeModel(String dataType)
    {   
        
        // At most one "none" placeholder exists. It is removed on every call and re-added and
        // selected only when dataType is null. Any other name is selected even if it is not in the
        // list.
        String noneString = HCSArb.get("DATATYPE.NONE");
        
        for (int i=0;i<dataTypeModel.getSize();i++)
        {
            if(dataTypeModel.getElementAt(i).equals(noneString))
            {
                // remove the "none" placeholder item
                dataTypeModel.removeElementAt(i);
                break;                
            }            
        }                   
        
        if(dataType==null) 
        {
            dataTypeModel.addElement(noneString);
            dataTypeModel.setSelectedItem(noneString);
        }    
        else 
            dataTypeModel.setSelectedItem(dataType);
    }
    
    /**
     * Sets the label to Precision if nPrecision is true, otherwise
     * it sets it to Size.
     */
    private void setPrecisionLabel(boolean nPrecision)
    {
        // The size field is labelled Precision for NUMBER and FLOAT and Size for everything else.
        // The text, mnemonic index and key code all come from the same message.
        String messageKey = "";
        if (!nPrecision)
        {
            messageKey = "MODELER.IMPL.DATA.SIZE";
            messageKey = HCSArb.get(messageKey);
            
        }
        else
        {
            messageKey = "MODELER.IMPL.DATA.PRECISION";
            messageKey = HCSArb.get(messageKey);
            
        }

        dataTypeSizeLabel.setText(StringUtils.stripMnemonic(messageKey));
        int mnemonic = StringUtils.getMnemonicIndex(messageKey);            
        dataTypeSizeLabel.setDisplayedMnemonicIndex(mnemonic);
        dataTypeSizeLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(messageKey));
    }
                    
     /**
    * Set the state of the UI when an action event is generated.
    */
    
    public void actionPerformed(ActionEvent e)
    {
        // check and see if there is a PanelChanged listener from the parent
        // dialog...
        if (propertyPanel != null)
        {
            // ...do the changed
            propertyPanel.changed();
        }
        
        // Runs on every selection change, whether made through the combo box or the model. The
        // panel is notified first, then both fields are cleared and refilled with defaults.
        String dataType = (String) dataTypeModel.getSelectedItem();
        
        // Some defaults.
        boolean fTypeSize = true;
        boolean fTypeScale = true;
        boolean nPrecision = false;
        
        // Any text written before a selection change is lost here.
        dataTypeSizeTextField.setText("");
        dataTypeScaleTextField.setText("");
            
        if (dataType.equals("VARCHAR2") || dataType.equals("NVARCHAR2") || dataType.equals("CHAR") || dataType.equals("NCHAR"))

        {
            fTypeScale = false;
        }
        if (dataType.equals("DATE") || dataType.equals("INTEGER") || dataType.equals("DECIMAL") 
            || dataType.equals("BINARY_DOUBLE") || dataType.equals("BINARY_FLOAT") || dataType.equals("TIMESTAMP") 
            || dataType.equals("TIMESTAMP WITH TIME ZONE") || dataType.equals("TIMESTAMP WITH LOCAL TIME ZONE")
            || dataType.equals("DATETIME") || dataType.equals("INTERVAL YEAR TO MONTH") || dataType.equals("INTERVAL DAY TO SECOND"))
        {
            fTypeScale = false;
            fTypeSize = false;
        }
        
        if(dataType.equals("NUMBER"))
            nPrecision = true;
        
        if (dataType.equals("FLOAT"))
        {
            nPrecision = true;
            fTypeScale = false;
        }
        
        // Defaults: 256 for VARCHAR2 and NVARCHAR2, 1 for CHAR and NCHAR, blank for all other
        // types.
        if (dataType.equals("NVARCHAR2") || dataType.equals("VARCHAR2")) 
            dataTypeSizeTextField.setText("256");
        if (dataType.equals("NCHAR") || dataType.equals("CHAR")) 
            dataTypeSizeTextField.setText("1");
        
        // Set to Precision only if data type is Float or Number
        setPrecisionLabel(nPrecision);
        
        dataTypeSizeLabel.setVisible(fTypeSize);            
        dataTypeSizeTextField.setVisible(fTypeSize);
        dataTypeScaleLabel.setVisible(fTypeScale);            
        dataTypeScaleTextField.setVisible(fTypeScale);                          
    }  
}
