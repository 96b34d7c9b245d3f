package oracle.hcs.syntaxbuilder.specification;

/**
 * Interface to implement to provide {@link SpecTreeNode#isLazy()} functionality
 */
public interface LazyLoader {

    /* This method is where the lazy loading should happen. It is called
        in SpecTreeNode the first time the children of that lazy node are accessed.
     */

    void doLazyLoad(SpecTreeNode node);
}
