package oracle.hcs.syntax.parser;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Base runtime exception for OLAPI, with messages localized from a resource bundle.
 */
public abstract class OLAPIRuntimeException extends RuntimeException implements HasLocalizedMessage
{
  
  private String m_MessageID;
  
  /** the parameters to be inserted in the string. */
  private Object[] m_Params;

  
  public OLAPIRuntimeException(String sMessageID)
  {
    // The superclass message is the raw ID; the translated text comes only from
    // getLocalizedMessage.
    super(sMessageID);
    m_MessageID = sMessageID;
  }
  
  public OLAPIRuntimeException(String sMessageID, String sParam1)
  {
    super(sMessageID);
    m_MessageID = sMessageID;
    m_Params = new Object[] { sParam1 };
  }

  public OLAPIRuntimeException(String sMessageID, String sParam1, String sParam2)
  {
    super(sMessageID);
    m_MessageID = sMessageID;
    m_Params = new Object[] { sParam1, sParam2 };
  }
  
  public OLAPIRuntimeException(String sMessageID, String sParam1, String sParam2, String sParam3)
  {
    super(sMessageID);
    m_MessageID = sMessageID;
    m_Params = new Object[] { sParam1, sParam2, sParam3 };
  }
  
  /** Takes any number of params. */
  public OLAPIRuntimeException(String sMessageID, String[] sParamArray)
  {
    super(sMessageID);
    m_MessageID = sMessageID;
    // A null array leaves m_Params null, and getParameters then returns an empty array; the
    // elements are copied, so later changes to the caller's array are not seen.
    if (null != sParamArray)
    {
      m_Params = new Object[sParamArray.length];
      for (int i = 0; i < m_Params.length; i++)
      {
        m_Params[i] = sParamArray[i];
      }
    }
  }
  
  public String getMessageID() 
  { 
    return m_MessageID; 
  }

  public String getLocalizedMessage(Locale locale)
  {
    return getMessage(m_MessageID, m_Params, locale);
  }
  
  /** returns a translated error message based on the MessageID and the params list.
   * @param sMessageID <p> the message ID for this exception
   * @param params <p> the parameters which will be used for the error 
   * @param locale <p> the locale to use for the exception string.
   * @return <p> the string associated with the given message ID and params */
  public static String getMessage(String sMessageID, Object[] params, Locale locale)
  {
    // Throws MissingResourceException if the bundle or the key is missing; only toString catches
    // it.
    String sMessage = ResourceBundle.getBundle(
                                    "oracle.hcs.syntax.resource.ExceptionBundle",
                                    locale)
                                    .getString(sMessageID);
    // Parameters fill the {0}, {1}, ... placeholders in order.
    return MessageFormat.format(sMessage, params);
  }
  
  public String getLocalizedMessage()
  {
    return getLocalizedMessage(Locale.getDefault());
  }

  public String toString()
  {
    try
    {
      return getLocalizedMessage();
    } catch (MissingResourceException e) { }
    // Fallback when there is no translation: the class name and the raw message ID.
    return super.toString();
  }
  
  public String[] getParameters()
  {
    if (m_Params == null)
    {
      return new String[0];
    }
    String parameters[] = new String[m_Params.length];
    for (int i = 0; i < m_Params.length; i++)
    {
      parameters[i] = m_Params[i].toString();
    }
    return parameters;
  }  
  
}
