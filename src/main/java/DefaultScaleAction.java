/*
 * Recomputes owner.defScale from the current area width before applying it.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
Set scale back to default
*/
class DefaultScaleAction extends AbstractAction{
    public DefaultScaleAction(pflow owner, String name){
        super(name);
        this.owner = owner;
    }
	
    public void actionPerformed(ActionEvent e){
		// Integer division, so a 450-pixel-wide area gives 22 and one under 20 pixels wide gives
		// 0.
		owner.defScale =  owner.graphicArea.getWidth() / 20 ;
        owner.graphicArea.setScale(owner.defScale);
    }
	
	private final pflow owner;
}
