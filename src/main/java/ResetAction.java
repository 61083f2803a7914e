/*
 * Swing action that calls reset on the owner's graphic area when performed; nothing else happens
 * here.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction{
	public ResetAction(pflow owner, String name){
        super(name);
        this.owner = owner;
    }
	
    public void actionPerformed(ActionEvent e){
       
		owner.graphicArea.reset();
    }
	
	private final pflow owner;
}
