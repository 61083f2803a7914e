/*
 * Halves the graphic area's integer scale with truncation, so 25 becomes 12 and 1 becomes 0.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
Zoom out 
*/
class ZoomOutAction extends AbstractAction{
	public ZoomOutAction(pflow owner, String name){
        super(name);
        this.owner = owner;
    }
	
    public void actionPerformed(ActionEvent e){
       int scale = owner.graphicArea.getScale();
		owner.graphicArea.setScale(scale/2);
    }
	
	private final pflow owner;
}
