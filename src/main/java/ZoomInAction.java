/*
 * Doubles the graphic area's integer scale as read through getScale, so 25 becomes 50 and a scale
 * of 0 stays 0.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
Zoom in 
*/
class ZoomInAction extends AbstractAction{
	public ZoomInAction(pflow owner, String name){
        super(name);
        this.owner = owner;
    }
	
    public void actionPerformed(ActionEvent e){
        int scale = owner.graphicArea.getScale();
        owner.graphicArea.setScale(2*scale);
    }
	
	private final pflow owner;
}
