/*
 * Swing action whose only effect, when performed, is calling clear on the owner window's graphic
 * area.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction extends AbstractAction{
	public ClearAction(pflow owner, String name){
        super(name);
        this.owner = owner;
    }
	
    public void actionPerformed(ActionEvent e){
		owner.graphicArea.clear();
    }
	
	private final pflow owner;
}
