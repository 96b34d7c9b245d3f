package oracle.hcs.syntax;

import java.util.List;

/**
 * OrderByClause is a list of OrderByElements
 */
public final class OrderByClause extends DataObject
 {
    private OrderByElement[] m_Elements = null;

    /**
     * Private accessor that hooks into the array of elements.
     */
    private OrderByElement[] getElementsInternal()
    {
        return m_Elements;
    }

    /**
     * Generates a type-safe array of OrderByElements using a List.
     * 
     * @param list
     */
    private static OrderByElement[] createOrderByElementArray(List<OrderByElement> list)
    {
        // A null list is passed through so the array constructor's validateValues sees it.
        if (null == list)
        {
            return null;
        }

        OrderByElement[] elements = new OrderByElement[list.size()];
        list.toArray(elements);
        return elements;
    }

    @Override
    void toSyntax(SyntaxPrintingContext context)
     {
        // Each element goes on its own indented line, and the comma ends the previous line, e.g.
        // "ORDER BY" then "a ASC NULLS LAST," then "b DESC NULLS FIRST".
        context.append("ORDER BY");
        for (int i = 0; i < getElementsInternal().length; i++)
        {
            if (0 != i)
            {
                context.append(",");
            }
            context.newLineAndIndent();
            context.print(getElementsInternal()[i]);
        }
    }

    @Override
    public SyntaxObject validate(ValidationContext context)
    {
        context.validateComponents(this, getElementsInternal());
        return this;
    }

    protected boolean checkIfDefinitionIsComplete()
    {
        return areComponentsComplete(getElementsInternal());
    }

    /**
     * OrderByClause is a list of OrderByElements
     */
    public OrderByClause(OrderByElement[] elements)
    {
        // Validation runs before the clone, so a null array reaches validateValues and not clone.
        validateValues(elements, 1);
        // Copies the array; the elements themselves are shared with the caller.
        m_Elements = (OrderByElement[])elements.clone();
        this.initialize();
    }

    /**
     * OrderByClause is a list of OrderByElements
     */
    public OrderByClause(List<OrderByElement> list)
    {
        this(createOrderByElementArray(list));
    }

    public Object visit(SyntaxObjectVisitor visitor, Object o)
    {
        return visitor.visitOrderByClause(this, o);
    }

    /**
     * Returns a copy of the array of elements.
     */
    public OrderByElement[] getElements()
    {
        return (OrderByElement[])getElementsInternal().clone();
    }

    @Override
    public boolean isCompositeObject()
    {
        return true;
    }
}
