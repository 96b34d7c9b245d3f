package oracle.hcs.util.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.util.Pair;

public class DirectedGraphTest
{
  private static final String GRAPH_HAS_CYCLES_MSG = "ERROR: Graph has cycles";

  /**
   * Formats the order as "A->B->C", or returns the cycle message when the sort returns null.
   */
  private static String topologicalSort(DirectedGraph dg)
  {
    StringBuffer sb = new StringBuffer();
    String retVal = null;
    Vertex[] orderedVerts = dg.topologicalSort();
    if (orderedVerts == null)
      sb.append(GRAPH_HAS_CYCLES_MSG);
    else
    {
      for (int j = 0; j < dg.getSize(); j++)
        sb.append(orderedVerts[j].getData() + "->");
      // Drops the trailing two-character "->". The guard skips this for an empty graph.
      if (sb.length() > 0)
        sb.delete(sb.length() - 2, sb.length());
    }
    retVal = sb.toString();
    return retVal;
  }
  /**
   * test
   *  Creates a list of Pairs to set up various ie. cases for the test
   * along with another item in the pairs for the expected result
   * that result either prints results graph topological sort
   * or the GRAPH_HAS_CYCLES_MSG
   */
  private static void test()
  {
    // Each case pairs comma-separated paths with the expected output. The first case adds
    // LEVEL5,LEVEL1, which closes a cycle with LEVEL1,LEVEL5. The comparison is exact, so only one
    // ordering passes.
    List<Pair<String[], String>> goodBad =
      Arrays.<Pair<String[], String>>asList
      (
        new Pair<String[], String>
          ( new String[]
            {"LEVEL1,LEVEL2,LEVEL3",
             "LEVEL1,LEVEL3",
             "LEVEL1,LEVEL5",
             "LEVEL3,LEVEL5",
             "LEVEL5,LEVEL1"
            },
          GRAPH_HAS_CYCLES_MSG
        ),
        new Pair<String[], String>
        ( new String[]
          {"LEVEL1,LEVEL2,LEVEL3",
           "LEVEL1,LEVEL3",
           "LEVEL1,LEVEL5",
           "LEVEL3,LEVEL5"
          },
          "LEVEL1->LEVEL2->LEVEL3->LEVEL5"
        )
      );
    boolean testStatus = true;
    // Running the different test cases and testing
    // whether they are conforming to expected result
    // or not
    for (Pair<String[], String> pair : goodBad)
    {
      List<List<String>> graphArr = new ArrayList();
      String[] arr = pair.getFirst();
      for (int i = 0; i < arr.length; i++)
      {
        graphArr.add(Arrays.asList(arr[i].split(",")));
      }
      DirectedGraph dg = new DirectedGraph(graphArr);
      String result = topologicalSort(dg);
      if (!result.equals(pair.getSecond()))
      {
        System.out.println("Failed on Test below");
        StringBuffer sb = new StringBuffer(String.format("%s=%s", graphArr, result));
        System.out.println(sb);
        testStatus = false;
        // Stops at the first failure, so the success message prints only if every case passed.
        break;
      }
    }
    // Prints the overall status
    if (testStatus)
      System.out.println(("All the tests ran successfully!"));
    return;
  }

  /**
   * Not called from main. It prints the order for eight vertices, A to H, whose edges are given by
   * index 0 to 7.
   */
  public static void test1()
  {
    DirectedGraph dg = new DirectedGraph();
    dg.addVertex("A");
    dg.addVertex("B");
    dg.addVertex("C");
    dg.addVertex("D");
    dg.addVertex("E");
    dg.addVertex("F");
    dg.addVertex("G");
    dg.addVertex("H");
    dg.addEdge(0, 3);
    dg.addEdge(0, 4);
    dg.addEdge(1, 4);
    dg.addEdge(2, 5);
    dg.addEdge(3, 6);
    dg.addEdge(4, 6);
    dg.addEdge(5, 7);
    dg.addEdge(6, 7);
    System.out.println(topologicalSort(dg));
  }

  public static void main(String[] args)
  {
    test();
  }
}
