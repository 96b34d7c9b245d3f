/*
 * ArrayList subclass whose addAll override passes straight through to ArrayList.addAll, so lists
 * behave as plain ArrayLists.
 */
package oracle.hcs.syntax;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Logger;

public class ArrayList2<E> extends ArrayList<E> {

	private static final Logger LOG = Logger.getLogger(ArrayList2.class.getName());

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		return super.addAll(collection);
	}

}
