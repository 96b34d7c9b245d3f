package oracle.hcs.util.graph;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import oracle.javatools.util.Pair;

/*
 * This class represents a generic directed graph via an adjancency matrix, and 
 * has a way to generate the topological sort of the represented directed graph
 * below shall be the field variables and their purpose
 * vertexes: LinkedList of vertex
 * edges: list of Pair<Int1, Int2> where Int1 means that there is an edge from vertex (Int1) to (Int2)
 * adjacencyMatrix: matrix of integers of size <n><n>, where n is the number of vertex and
 *      this matrix is an adjacency Matrix, that is if there is an edge (Int1) to (Int2)
 *      then (adjacencyMatrix[Int1][Int2]>0) equates to true
 * vertexCount: current number of vertices while sorting
 * vertexList: list of vertex
 * sortedArray: list of vertex output after applying topological sort algo
 */
public class DirectedGraph<T>
{
  /**
   * A vertex's index is its position in this list, and edges refer to these indices.
   */
  private LinkedList<Vertex<T>> vertexes;
  private List<Pair<Integer, Integer>> edges;
  private int[][] adjacencyMatrix;
  // current number of vertices
  private int vertexCount;
  private Vertex<T>[] vertexList;
  // sorted vertices
  private Vertex<T>[] sortedArray;

  /**
   * DirectedGraph
   *  Constructor, creates the vertexes and edges lists.
   */
  public DirectedGraph()
  {
    vertexes = new LinkedList<Vertex<T>>();
    edges = new ArrayList<Pair<Integer, Integer>>();
  }
  
  /**
   * Each inner list is a path: consecutive elements get an edge, and equal elements share one
   * vertex. Example: ["A","B","C"] gives A→B and B→C. A repeated element such as ["A","A"] adds a
   * self-loop, so the sort reports a cycle.
   */
  public DirectedGraph(List<List<T>> entry)
  {
    this();
    for(List<T> l : entry)
    {
      T prev = null;
      int ePrev = -1;
      for(T t : l)
      {
        int po = findVertex(t);
        if(po == -1)
        {
          addVertex(t);
          // Re-finding gives the index just appended, which is size-1.
          po = findVertex(t);
        }
        if(ePrev != -1)
        {
          addEdge(ePrev, po);
        }
        prev = t;
        ePrev = po;
      }
    }
  }
  /**
   * getSize
   *  Returns the size of the vertexes LinkedList.
   * 
   * @return int knowing the size
   */
  public int getSize()
  {
    return vertexes.size();
  }

  /**
   * getVertexes
   * 
   * @return the vertexes[] array built from the vertexes LinkedList by topologicalSort.
   */
  public Vertex<T>[] getVertexes()
  {
    // Null until topologicalSort has run.
    return vertexList;
  }

  /**
   * addVertex
   *  Adds a Vertex<T> value into the list of vertexes
   * 
   * @params data assumed available in a generic type T
   */
  public void addVertex(T data)
  {
    Vertex<T> v = new Vertex<T>(data);
    vertexes.add(v);
  }

  /**
   * findVertex
   *  Finds the Vertex corresponding to the data in the vertexes list.
   * 
   * @return Integer index position in the vertexes index, or -1 if not found
   * @params T data Vertex instance being searched for.
   */
  public int findVertex(T data)
  {
    for (int i = 0; i < vertexes.size(); i++)
    {
      // Matches by equals, so vertex data must be non-null.
      if (this.vertexes.get(i).getData().equals(data))
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * addEdge
   *  Creates a pair having start and end vertices of the edge
   * and adds this pair to the edges list.
   * 
   * @params int start of Vertex, expected to be a valid 
   *               field from vertexes
   *         int end of Vertex
   */
  public void addEdge(int start, int end)
  {
    // Indices are not checked here; an out-of-range index throws only in topologicalSort.
    // Duplicate edges are harmless because the matrix stores 1.
    edges.add(new Pair<Integer,Integer>(start, end));
  }

  /**
   * topologicalSort
   * 
   * Builds an adjacency matrix from the edges, then repeatedly removes
   * a vertex that has no successors and places it at the end of the
   * still unsorted part of the result.
   * 
   * @return the Vertex<T> values of the graph in topological order,
   *         or null if the graph has a cycle
   */
  public Vertex<T>[] topologicalSort()
  {
    int initialVertexCount, currentVertex;
    int size = vertexes.size();
    // The sort mutates vertexList and the matrix, so each call rebuilds them from vertexes and
    // edges. This keeps repeated calls independent.
    vertexList = new Vertex[size];
    vertexCount = 0;
    for (Vertex v : vertexes)
    {
      vertexList[vertexCount++] = v;
    }
    adjacencyMatrix = new int[size][size];
    // Initially setting each and every element as 0,
    // that means there is no edge
    for (int i = 0; i < size; i++)
    {
      for (int j = 0; j < size; j++)
      {
        adjacencyMatrix[i][j] = 0;
      }
    }
    sortedArray = new Vertex[size];
    // creating the initial adjacency matrix
    for (Pair<Integer, Integer> p : edges)
    {
      // Both indices must be below size.
      adjacencyMatrix[p.getFirst()][p.getSecond()] = 1;
    }
    // Each pass takes a vertex with no remaining successor and fills sortedArray from the back, so
    // every vertex lands before its successors. Example: with A→B and B→C, C fills slot 2, B slot
    // 1 and A slot 0.
    initialVertexCount = vertexCount;
    // Starting the loop
    // outer most loop is for each vertex at one time
    while (vertexCount > 0)
    {
      // Getting the vertex with no successor and
      // if there are no more vertex with no successors then the graph has cycle
      currentVertex = noSuccessors();
      // If no remaining vertex lacks successors, a cycle remains. vertexCount is restored before
      // null is returned.
      if (currentVertex == -1)
      {
        vertexCount = initialVertexCount;
        return null;
      }
      // else this vertex needs to be inserted at the end of the
      // still unsorted part of the sorted array
      sortedArray[vertexCount - 1] = vertexList[currentVertex];
      // Deleting this vertex from the array list and
      // also deleting the corresponding edges
      deleteVertex(currentVertex);
    }
    // if total vertexes are successfully insterted in the sorted array
    vertexCount = initialVertexCount;
    // An empty graph returns an empty array, not null.
    return sortedArray;
  }

  /**
   * noSuccessors
   *  finds a vertex that has no successor
   *
   * @return index of such a vertex, or -1 if there is none
   */
  public int noSuccessors()
  {
    // Relies on the matrix and vertexCount set up by topologicalSort. Only the first vertexCount
    // rows and columns are live. The lowest qualifying index wins.
    for (int row = 0; row < vertexCount; row++)
    {
      boolean isEdge = false;
      for (int col = 0; col < vertexCount; col++)
      {
        if (adjacencyMatrix[row][col] > 0)
        {
          isEdge = true;
          break;
        }
      }
      if (!isEdge)
      {
        return row;
      }
    }
    return -1;
  }

  /**
   * deleteVertex
   *  because vertex is deleted, its corresponding edges
   * will also get deleted
   * 
   * @params int index in the vertexes that it is to be deleted
   */
  private void deleteVertex(int delVert)
  {
    // deleting from the List
    // if the node to be deleted is not last node then
    // start overriding
    if( delVert != (vertexCount-1))
    {
      // Closes the gap so live indices stay contiguous: vertices first, then rows, then columns.
      // Rows copy vertexCount columns; columns then cover only the vertexCount-1 rows left.
      // Example: with vertexCount 4, deleting 1 moves rows 2 and 3 up, then columns 2 and 3 left
      // over rows 0 to 2.
      for (int i = delVert; i < vertexCount - 1; i++)
      {
        vertexList[i] = vertexList[i + 1];
      }
      for (int i = delVert; i < vertexCount - 1; i++)
      {
        moveRowUp(i, (vertexCount));
      }
      for (int i = delVert; i < vertexCount - 1; i++)
      {
        moveColLeft(i, (vertexCount - 1));
      }
    }
    // Deleting the last live vertex needs no shifting, only this decrement.
    vertexCount--;
  }

  /**
   * moveRowUp
   * 
   * @params row
   *         length
   */
  private void moveRowUp(int row, int length)
  {
    // row+1 must be below the matrix size.
    for (int col = 0; col < length; col++)
    {
      adjacencyMatrix[row][col] = adjacencyMatrix[row + 1][col];
    }
  }

  /**
   * moveColLeft
   * 
   * @params column
   *         length
   */
  private void moveColLeft(int col, int length)
  {
    for (int row = 0; row < length; row++)
    {
      adjacencyMatrix[row][col] = adjacencyMatrix[row][col + 1];
    }
  }

}
