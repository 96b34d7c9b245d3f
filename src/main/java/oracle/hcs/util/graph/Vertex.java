package oracle.hcs.util.graph;

/*
 * A vertex of a DirectedGraph, holding one data value of type T.
 */
public class Vertex<T>
{
  private T data;

  public Vertex(T data)
  {
    this.data = data;
  }

  public T getData()
  {
    return data;
  }

  @Override
  public String toString()
  {
    // Null data prints as "null" instead of throwing.
    return String.valueOf(data);
  }
}
