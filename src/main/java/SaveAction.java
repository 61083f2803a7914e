/*
 * Swing action that hands saving entirely to the owner's save method when performed.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAction extends AbstractAction{

	public SaveAction(pflow owner, String name){
        super(name);
        this.owner = owner;
    }
	
    public void actionPerformed(ActionEvent e){
		owner.save();
    }

	private final pflow owner;
}
