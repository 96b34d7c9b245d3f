package oracle.hcs.util;

import java.awt.event.MouseEvent;

/**
 * MouseEventForwarder should be implemented by any class that provides 
 * some ability to listen to mouse events on behalf of some other class 
 * that has a MouseListener. 
 *
 * For example, when we have a MouseListener registered with a component 
 * that is part of a panel but located beneath other components in the 
 * containment hierarchy,
 * it will not receive any messages from clicks on elements which 
 * overlap the component. Thus, any mouse clicks on components stacked 
 * above our component that are in our panel's space will not make us aware 
 * of the mouse click. In some case, we can "forward" mouse events on our 
 * coordinate space to our mouse listener.
 *
*/
public interface MouseEventForwarder {
  /**
     * Notify this forwarder that the object having the mouse event forwarded 
     * is being notified.
     */
  public void notifyForwardMouseEvent();
	
  /**
     * Execute the forwarding of the specified mouse event.
     * @param me The mouse event.
     */
  public void forwardMouseEvent(MouseEvent me);
}
