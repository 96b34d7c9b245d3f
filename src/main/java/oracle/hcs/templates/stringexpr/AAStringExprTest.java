/*
 * Runs a hand-driven check of the string expression evaluator and prints each result beside its
 * expected value. The main method walks testCases in expression/expected pairs, evaluating each
 * through StringExprParser.getParseTree with the shared paramValue. It then builds a small
 * AnalyticView holding one attribute dimension and evaluates objectTestCases, which come in
 * triples of kind, expression and expected text. Results and mismatches go to standard output and
 * exceptions go to standard error, so a failing case never stops the run. getExampleDocumentation
 * renders the parameter pairs and the expression pairs as readable text.
 */
package oracle.hcs.templates.stringexpr;

import java.io.IOException;
import java.sql.SQLException;

import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.metadata.HCSSchema;

public class AAStringExprTest
{
  /**
   * One parameter source shared by every getResult call, so all string test cases see the same
   * parameter values.
   */
  private static MyParamValue paramValue = new MyParamValue();

  /**
   * Lists the name/value pairs from getParams, then every expression with its expected value. A
   * null expected value is printed as 'null' by string concatenation.
   */
  public static String getExampleDocumentation()
  {
    StringBuffer docBuf = new StringBuffer();
    // A fresh MyParamValue is used here instead of the static paramValue; only its getParams
    // output is read.
    String[] params = (new MyParamValue()).getParams();
    docBuf.append(" For parameters\n");
    // Steps by two because getParams is read as alternating name and value, so an odd-length array
    // would throw ArrayIndexOutOfBoundsException at params[i + 1].
    for ( int i = 0; i < params.length; i += 2 )
    {
      docBuf.append("   " + params[i] + " = '" + params[i + 1] + "'\n");
    }
    docBuf.append(" Expressions\n");
    docBuf.append("\n");
    for ( int i = 0; i < testCases.length; i += 2 )
    {
      docBuf.append("   " + testCases[i] + " = '" + testCases[i + 1] + "'\n");
    }
    return docBuf.toString();
  }

  /* The test cases. The 2*i index is the expression and the 2*i+1 index is
   * its known correct value. */
  private static String[] testCases =
  {
    // Eliminate false candidates
    "0=1", "false",
    "to_number({dimIndex}) <= to_number({maxDims})", "true",
    "to_number({dimIndex}) <= to_number({maxDims}) and to_number({hierIndex}) = 0", "true",
    "to_number({dimIndex}) <= to_number({maxDims}) and to_number({hierIndex}) = 1", "false",

    // Strings
    "'hello'", "hello",
    "''", "",
    "''''", "''",

    // Tier 1
    "nvl({foo}, 'bar')", "bar",
    "nvl2({foo}, 'foo', 'bar')", "bar",
    "nvl2({measure}, 'foo', 'bar')", "foo",
    "decode('Z', 'Y', 'Year', 'Q', 'Quarter', 'default')", "default",
    "decode('Y', 'Y', 'Year', 'Q', 'Quarter')", "Year",
    "decode('Z', 'Y', 'Year', 'Q', 'Quarter')", null,
    "to_char(2+3+1)", "6",
    "to_char(to_number({preceding})+1)", "3",
    "substr({measure}, 1) || 'foo'", "UNITSfoo",
    "substr('1234567890',-4,3)", "789",
    "substr('foobar', instr('foobar', 'bar'))", "bar",
    "substr('abc', 2)", "bc",
    "substr('foobar', 4, 7)", "bar",
    "'a' || 'b'", "ab",
    "ltrim(' abc')", "abc",
    "rtrim('abc  ')", "abc",
    "trim(' abc  ')", "abc",
    "to_char(length('abc'))", "3",
    "lower('ABC')", "abc",
    "upper('abc')", "ABC",
    "initcap('abc')", "Abc",
    "replace('foobar', 'bar', 'bar2')", "foobar2",
    "regex_replace('12foo12bar', '^12', '34')", "34foo12bar",
    "to_char(1+2)", "3",
    "to_char(5-3)", "2",
    "to_char(6-9)", "-3",
    "to_char(3*2)", "6",
    "to_char(10/3)", "3.3333333333333335",
    "to_char(floor(10/3))", "3",
    "to_char(ciel(10/3))", "4",
    "to_char(floor(-10/3))", "-4",
    "to_char(ciel(-10/3))", "-3",
    "to_char(trunc(10/3))", "3",
    "to_char(mod(10,3))", "1",
    "to_char(10*2/5)", "4",
    "to_number('2') = 2", "true",
    "to_number('3') = 2", "false",

    // Real use cases
    "substr('CALENDAR_YEAR', 10, 1)", "Y",
    "substr('CALENDAR_YEAR', instr('CALENDAR_YEAR', '_')+1, 1)", "Y",
    "'UNITS' || '_' || substr('CALENDAR_YEAR', instr('CALENDAR_YEAR', '_')+1+1-1, 1) || 'TD_PP'", "UNITS_YTD_PP",
    "{measure_name} || '_' || to_char(to_number({preceding})+to_number({following})+1) || '_PER_MVG_MAX'", "UNITS_6_PER_MVG_MAX",
    "{measure_name} || '_CUM_TOT' || is_selected({hierarchy_level}, '_' || substr({hierarchy_level_name}, instr({hierarchy_level_name}, '_')+1, 1), '_' || {within_name})", "UNITS_CUM_TOT_LVL",

    // Conditional expressions
    "1=1 and 2>=1 and 1<=2 and 1<>2 and 1<2 and 2>1", "true",
    "1=2 and 2>=3 and 3<=2 and 2<>2 and 2<2 and 2>3", "false",
    "1*2+8 = 10", "true",
    "5+5-1=9", "true",
    "6*2/3=4", "true",
    "1+5*5=26", "true",
    "(1+5)*5=30", "true",
    "1=2 and 1=1 or 2=2", "true",
    "1=2 and (1=1 or 2=2)", "false",

    // Boolean values
    "{isFlat} = true", "TRUE",

    // More complex cases
    "concat({levels}, ',')", "state,city",
    "decode({measure}, 'UNITS', 'UNITS2')", "UNITS2",
    "concat(loop({levels}, '''' || {name} || '$'), ',')", "''state$,''city$",
    "count({levels}) = 2", "true",
    "count({levels}) = 1", "false",

    "concat(loop({levels}, decode({this$}, 'state', 'state2', 'city', 'city2')), ',')", "state2,city2",
    "concat(loop({measures}, decode(to_char({isNumeric}), 'true', 'r(' || {name} || ')', 'false', {name})), ',')", "r(SALES),r(COST),FLAG",
    "concat(loop({measures}, decode(to_char({isSelected}), 'true', {this$})), ',')", "SALES,FLAG",
    "concat(loop(loop({measures}, decode(to_char({isSelected}), 'true', {this$})), decode(to_char({isNumeric}), 'true', 'round(' || {columnName} || ',2)', 'false', {name}) || ' as \"' || {name} || '\"'), ',')", "round(SALES2,2) as \"SALES\",FLAG as \"FLAG\"",
    "concat(split('state,city', ','), ',')", "state,city",
    // count
    "to_char(count({measures}))", "3",

    "'(' || concat({measures}, '+') || ')/' || to_char(count({measures}))", "(SALES+COST+FLAG)/3",

    "instr('TIME','I') > 0", "true",
    "instr('TIME','J') = 0 ", "true",
    "{measure_short_description} || ' Share of ' || is_selected({hierarchy_level}, {hierarchy_level_description}, {dimension_description} || ' ' || {ratio_of_description})", "Units Share of Time Top"
  };


  /*
   * "cube" indicates a parameter that can return objects
   */
  private static String objectTestCases[] =
  {
    "cube", "dimensionColumn('CHANNEL')", "CHANNEL22"
  };


  /**
   * Evaluates a single expression against the shared paramValue; parse, SQL and I/O failures
   * propagate to the caller, which is main's per-case catch.
   */
  private static String getResult(String expr) throws ParseException, SQLException, IOException
  {
    return StringExprParser.getParseTree(expr, paramValue);
  }

  public static void main(String[] args)
  {  
    // Even indexes are expressions and odd indexes are expected values, so the array length must
    // stay even.
    for ( int i = 0; i < testCases.length; i += 2 )
    {
      try
      {
        System.out.print("  " + testCases[i]);
        // Both streams are flushed so the echoed expression appears before any stack trace printed
        // to standard error for the same case.
        System.out.flush();
        System.err.flush();
        String result = getResult(testCases[i]);

        System.out.print(" ====> " + result);
        String checkFor = null;
        if ( testCases[i + 1] != null ) checkFor = testCases[i + 1];

        // A null result is never reported as a failure, so decode('Z', 'Y', 'Year', 'Q',
        // 'Quarter') passes against its null expectation, and any other case that yields null also
        // passes silently.
        if ( result != null && !result.equals(checkFor) )
        {
          System.out.println("\n           ***********Test failed***********");
          System.out.println(" Expecting=" + checkFor);
        }
        System.out.println();
        System.out.flush();
      }
      catch ( Exception e )
      {
        System.out.println();
        System.out.flush();
        e.printStackTrace();
      }
    }
    
    /*
     * Test parameters that can return object values...
     */

    HCSSchema _hcsSchema = new HCSSchema("GLOBAL"); // DEFAULT SCHEMA

    // The view gets exactly one dimensionality, built from the CHANNEL attribute dimension, which
    // is what the object test expression dimensionColumn('CHANNEL') queries.
    AnalyticView av = new AnalyticView(_hcsSchema, "UNITS_FACT", "Units Fact",
                                       "GLOBAL", "UNITS_VIEW");

    AttributeDimension ad1 = new AttributeDimension(_hcsSchema, "CHANNEL",
                                                    "Channel"); // Set this to your attribute dimension
    av.setDimensions(new AVDimensionality[] {
      new AVDimensionality(ad1)
    });


    System.out.println("############# Object Test Cases ##############");

    // Entries come in triples of kind, expression and expected text, so the array length must be a
    // multiple of three.
    for ( int i = 0; i < objectTestCases.length; i += 3 )
    {
      try
      {
        System.out.print("  " + objectTestCases[i]);
        System.out.flush();
        System.err.flush();

        Object result = null;

        // Only the "cube" kind, matched without regard to case, is evaluated; any other kind
        // leaves result null and the case is never flagged.
        if ( objectTestCases[i].equalsIgnoreCase("cube") )
        {
          result = av.getValue(objectTestCases[i + 1]);
        }

        // "(null)" is only the printed form of a missing result; the failure check below still
        // compares the raw result object.
        String resultString = "(null)";
        if ( result != null )
        {
          resultString = result.toString();
        }

        System.out.print(" ====> " + resultString);

        String checkFor = "(null)";
        if ( objectTestCases[i + 2] != null )
        {
          checkFor = objectTestCases[i + 2];
        }

        // result is an Object compared against a String, so it matches only when its equals
        // accepts that string.
        if ( result != null && !result.equals(checkFor) )
        {
          System.out.println("\n           ***********Object Test failed***********");
        }

        System.out.println();
        System.out.flush();
      }
      catch ( Exception e )
      {
        System.out.println();
        e.printStackTrace();
      }
    }

  }
}
