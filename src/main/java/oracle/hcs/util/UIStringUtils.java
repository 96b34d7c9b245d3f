package oracle.hcs.util;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import oracle.javatools.db.DBObjectProvider;

/**
 * The UIStringUtils class.
 */
public class UIStringUtils
{

    /**
     * This method converts an object description by replacing every
     * underscore with a space, e.g. ABC_DEF becomes "ABC DEF".
     * @param description Object description
     * @return Converted object description
     */
    public static String convertDescription(String description)
    {
        // object name and description will be the same except the "_"
        String name = description;
        // A plain text replacement, not a regular expression. A null description throws.
        name = name.replace("_", " ");
        return name;
    }

    /**
     * This method is used to determine if object name and object description
     * are equal.
     *
     * If the lengths do not match, it returns false.
     *
     * Comparison is case-insensitive, and an underscore in one string matches
     * a space at the same position in the other.
     *
     * e.g. name "ANY_CHAR" and description "Any char" are equal.
     *
     * @param object_name The object parameters name.
     * @param object_description The description we wish to compare to name.
     * @return true if the name and description are the same, i.e.
     *          underscores are spaces, and everything matches.
     */
    public static boolean isObjectNameAndDescriptionEqual(String object_name,
                                                          String object_description)
    {
        boolean same = true;

        // False when either argument is null, including both, or when the lengths differ.
        if (((object_name != null) && (object_description != null)) &&
            (object_name.length() == object_description.length()))
        {
            Character name;
            Character desc;
            for (int i = 0; i < object_name.length(); i++)
            {
                // Comparing upper-cased characters makes 'a' match 'A'.
                name = Character.toUpperCase(object_name.charAt(i));
                desc = Character.toUpperCase(object_description.charAt(i));
                if (!name.equals(desc))
                {
                    // Underscore and space match each other in either direction.
                    if ((name == ' ' && desc == '_') || (name == '_' && desc == ' '))
                    {
                        continue;
                    }
                    same = false;
                    break;
                }
            }
        }
        else
        {
            same = false;
        }

        return same;
    }

    /**
     * Method capitalizes first letter and appending rest of word.
     * @param word String
     * @return This word with first character upper case, and the rest unchanged
     */
    public static String capitalizeFirstLetter(String word)
    {
        String upper = "";
        // An empty word returns empty; a null word throws.
        if (word.length() == 0)
            return upper;
        upper = word.substring(0, 1).toUpperCase();
        return String.format("%s%s", upper, word.substring(1));
    }

    /**
     * Method sets up text for displaying it in descriptions field by
     * using capitalizeFirstLetter method.
     * @param name underscore separated name
     * @return space separated words, each with its first letter capitalized
     */
    public static String setupTextForDescriptions(String name)
    {
        String input = name.toLowerCase();
        StringBuffer formatedInput = new StringBuffer();
        // Empty words from doubled underscores still add a space. For example, "MY__NAME" gives
        // "My  Name" and "ORDER_TOTAL" gives "Order Total". Leading and trailing blanks are
        // trimmed off at the end.
        final String words[] = input.split("_");
        for (int i = 0; i < words.length; i++)
        {
            String capitalizeWord = capitalizeFirstLetter(words[i]);
            formatedInput.append(String.format("%s ", capitalizeWord));
        }
        return formatedInput.toString().trim();
    }

    /**
     * Method sets key adapter to text filed for getting input proper
     * naming convention names.
     * @param textField
     */
    public static void setKeyAdapterToNameField(JTextField textField)
    {
        textField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent keyEvent)
            {
                // Space, dot and double quote are refused with a beep. Consuming the event keeps
                // them out of the field.
                if (keyEvent.getKeyChar() == ' ' ||
                    keyEvent.getKeyChar() == '.' ||
                    keyEvent.getKeyChar() == '\"')
                {
                    Toolkit.getDefaultToolkit().beep();
                    keyEvent.consume();
                }
                else if (keyEvent.getKeyChar() == (char) 27)
                {
                    return;
                }
            }

            public void keyPressed(KeyEvent keyEvent)
            {
                //do nothing
            }
        });
    }

    /**
     * Strips leading and trailing double quotes from a name.
     * @param name name
     * @return name
     */
    public static String stripDoubleQuotes(String name)
    {
        // Each end is stripped on its own, so a quote on only one side is also removed. A lone
        // "\"" becomes empty.
        if (name.startsWith("\""))
            name = name.substring(1, name.length());
        if (name.endsWith("\""))
            name = name.substring(0, name.length()-1);
        return name;
    }

    /**
     * Method that checks whether name is surrounded by double quotes or not.
     * @param name - object name
     * @return true if whole name is surrounded by double quotes otherwise
     * returns false.
     */
    public static boolean isQuotedName(String name)
    {
        boolean isQuotedName = false;
        // Requires at least two characters, so a lone double quote is not a quoted name.
        if (name != null && name.length() >= 2)
        {
            if (name.startsWith("\"") && name.endsWith("\""))
            {
                isQuotedName = true;
            }
        }

        return isQuotedName;
    }

    public static boolean isSingleQuotedLiteral(String literal)
    {
        boolean is_single_quoted_literal = false;
        if (literal != null && literal.length() >= 2)
        {
            if (literal.startsWith("'") && literal.endsWith("'"))
            {
                is_single_quoted_literal = true;
            }
        }

        return is_single_quoted_literal;
    }

    /**
     * A null expression throws. "case" or "to_char" count only when followed by more text, so
     * "CASE" alone is false. Any '(' makes the result true, e.g. "upper(x)".
     */
    public static boolean isCharTypeExpressionBasedOnCaseOrFunction(String expression) {
        boolean found = false;
        int index;
        if (expression.length() > 4) {
            if (expression.substring(0, 4).equalsIgnoreCase("case")) {
                found = true;
            }
        }
        if (expression.length() > 7) {
            if (expression.substring(0, 7).equalsIgnoreCase("to_char")) {
                found = true;
            }
        }
        index = expression.indexOf('(');
        if (index > -1) {
            found = true;
        }

        return found;
    }
    /**
     * get normalized form of object name based on database provider.
     * @param extname - external name representation of object.
     * @param provider - DBObjectProvider
     * @return normalized form of object name.
     */
    public static String normalizeName(String extname, DBObjectProvider provider)
    {

        Object diff = null;
        // For a quoted name the result comes from getExternalName; otherwise it comes from
        // getInternalName.
        String intname1 = provider.getExternalName(extname);
        String intname = provider.getInternalName(extname);
        if (UIStringUtils.isQuotedName(extname))
        {
            intname = intname1;
        }
        return intname;
    }

    /**
     * method to escape single quotes for SQL statements.
     * e.g. method converts xyz'abc to xyz''abc.
     * @param value for  sql statement which needs single quotes to be escaped.
     * @return escaped form of input value.
     */
    public static String escapeSingleQuotesForSQL(String value)
    {
        // A null value yields an empty string, via getReplacedString.
        return getReplacedString(value, "'", "''");
    }


    /**
     * method that replaces a string in input string with a replace string.
     * @param input string in which to replace matching string.
     * @param find the string that needs to be replaceed by replace parameter.
     * @param replace the string that would replace find string.
     * @return input string with matching string replaced by replace string
     * parameter.
     */
    public static String getReplacedString(String input,String find, String replace) {

        // A null input gives an empty string. An empty find string leaves the input unchanged;
        // indexOf("") would otherwise match at every position forever.
        if (input==null) {
            return "";
        }

        int pos = 0;
        int positionOfFind = pos;
        StringBuilder out = new StringBuilder();

        if (find.length() > 0) {
            positionOfFind = input.indexOf(find,pos);
            while(positionOfFind >= 0) {
                out.append(input.substring(pos, positionOfFind)).append(replace);
                // Matching resumes after the found text, so matches never overlap. For example,
                // "aaa" with find "aa" gives one replacement.
                pos = positionOfFind + find.length();
                positionOfFind = input.indexOf(find,pos);
            }
        }
        out.append(input.substring(pos));
        return out.toString();
    }
    /**
     * This API will return external names list based on given input
     * Here input is composite string of multiple external names separated by comma.
     * External names contained in double-quote (especially if special charectars are used within) should be handled properly.
     * 
     * input string:
     *  1) "Item" (Owner's Name)" ,Mic__,  HCB_Crust ,    "CALC "," a b c "
     * expected result:
     *  2) "1) { "Item" (Owner's Name)"  ,  Mic__  ,  HCB_Crust  ,  "CALC "  , "a b c  }"
     * 
     * @param externalnames
     * @return list of external names.
     *
     */
    public static List<String> getExternalNames(String externalnames)
    {
        List<String> listExternalName = new ArrayList<String>();
        // A null argument throws.
        externalnames = externalnames.trim();

        String firstExName = null;
         int i = 0;
         int len = externalnames.length();
               
         while (i < len)
         {
             String remaining = externalnames.substring(i).trim();
             // Leading commas and blanks are skipped, so empty segments such as ",," or a trailing
             // comma add no entry.
             while (remaining.startsWith(","))
             {
                 remaining = remaining.substring(1).trim();                
             }
             if (remaining.isEmpty())
             {
                 break;
             }

             firstExName = getFirstExtName(remaining);

             listExternalName.add(firstExName);
             
             // position in the whole input just after the name found
             i = externalnames.indexOf(firstExName, i) + firstExName.length();
   
         }
        
        return listExternalName;
    }

    // API to return the first external name from given composite string. 
    // Note ::  No validations but to obtain quoted external names only.
    private static String getFirstExtName(String externalNamesStr)
    {
      String firstExtName =  "";      
      
      if (externalNamesStr.startsWith("\""))
      {
         // When the text opens with a quote and has no other quote, or its only other quote is the
         // last character, the whole text is one name.
         if (externalNamesStr.indexOf("\"", 1) < 0 || (externalNamesStr.endsWith("\"") && externalNamesStr.indexOf("\"", 1) == (externalNamesStr.length() - 1)))
         {
             firstExtName = externalNamesStr;
         }
              
         if (externalNamesStr.indexOf("\"", 1) > 0 && externalNamesStr.indexOf("\"", 1) < (externalNamesStr.length() - 1))
         {
             // Otherwise the name runs to the first quote after the opening one, quotes included.
             // For example, "\"CALC \",x" gives "\"CALC \"".
             firstExtName = externalNamesStr.substring(0, (externalNamesStr.indexOf("\"", 1) + 1));
         }       
      }
      
      // Internal name         
      else if (externalNamesStr.contains(","))
      {
          // An unquoted name runs up to the first comma, keeping any blanks before it. For
          // example, "HCB_Crust ,x" gives "HCB_Crust ".
          firstExtName =  externalNamesStr.substring(0, externalNamesStr.indexOf(",", 0));
      }
      else
      {
          firstExtName =  externalNamesStr;
      }
      
      return firstExtName;
    }
}
