/*
 * Abstract unchecked exception carrying a message ID and optional string parameters. The localized
 * text is looked up by that ID in a fixed resource bundle for a locale and then filled in with
 * MessageFormat. toString falls back to the class name and raw ID when the lookup fails.
 */
package oracle.hcs.syntax;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class HCSRuntimeException extends RuntimeException
{

  private String m_MessageID;
  private Object [] m_Params;
  
  public HCSRuntimeException(String messageID)
  {
    super(messageID);
    m_MessageID = messageID;
  }

  public HCSRuntimeException(String messageID, String param0)
  {
    super(messageID);
    m_MessageID = messageID;
    m_Params = new Object[]
    { param0 };
  }

  public HCSRuntimeException(String messageID, String param0, String param1)
  {
    super(messageID);
    m_MessageID = messageID;
    m_Params = new Object[]
    { param0, param1 };
  }

  public HCSRuntimeException(String messageID, String param0, String param1,
                             String param2)
  {
    super(messageID);
    m_MessageID = messageID;
    m_Params = new Object[]
    { param0, param1, param2 };
  }

  public HCSRuntimeException(String messageID, String[] params)
  {
    super(messageID);
    m_MessageID = messageID;
    if (null != params)
    {
      m_Params = new Object[params.length];
      for (int i = 0; i < m_Params.length; i++)
      {
        // The caller's array is copied element by element, so later changes to it do not alter
        // this exception.
        m_Params[i] = (Object) params[i];
      }
    }
  }
  
  public String getMessageID()
  {
    return m_MessageID;
  }
  
  public String getLocalizedMessage(Locale locale)
  {
    return HCSRuntimeException.getMessage(m_MessageID, m_Params, locale);
  }
  
  public static String getMessage(String messageID, Object[] params, Locale locale)
  {
    String key = "oracle.hcs.syntax.resource.ExceptionBundle";
    ResourceBundle res = ResourceBundle.getBundle(key, locale);
    // getBundle and getString throw MissingResourceException for a missing bundle or ID.
    // getLocalizedMessage lets it propagate, and only toString catches it.
    String str = res.getString(messageID);
    MessageFormat formatter = new MessageFormat(str);
    // Placeholders {0}, {1} and so on are replaced by the matching parameters. When there are
    // fewer parameters, or none, the unmatched placeholders stay in the text as written.
    String result = formatter.format(params);
    return result;
  }

  public String getLocalizedMessage()
  {
    return getLocalizedMessage(Locale.getDefault());
  }

  public String toString()
  {
    String result;
    try
    {
      result = getLocalizedMessage();
    }
    catch (MissingResourceException e)
    {
      // The superclass was given the message ID, so getMessage returns that ID, producing text
      // such as "ClassName: ID".
      result = (getMessage() != null) ? getClass().getName() + ": " + getMessage() : getClass().getName();
    }
    return result;
  }

  public String[] getParameters()
  {
    //exceptions created without parameters have none
    if (null == m_Params)
      return new String[0];
    String[] result = new String[m_Params.length];
    for (int i = 0; i < m_Params.length; i++)
    {
      result[i] = m_Params[i].toString();
    }
    return result;
  }
}
