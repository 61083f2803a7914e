/*
 * Swing action that delegates printing entirely to the owner's print method when performed.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrintAction extends AbstractAction{
	public PrintAction(pflow owner, String name){
        super(name);
        this.owner = owner;
    }
	
    public void actionPerformed(ActionEvent e){
       owner.print();
    }
	
	private final pflow owner;
}
