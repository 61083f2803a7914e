/*
 * Swing action that hands loading entirely to the owner's load method when performed.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class LoadAction extends AbstractAction{

	public LoadAction(pflow owner, String name){
        super(name);
        this.owner = owner;
    }
	
    public void actionPerformed(ActionEvent e){
		owner.load();
    }

	private final pflow owner;
}
