/*
 * Shows the owner's popup menu at the pointer on both press and release, because platforms differ
 * in which of the two reports the popup trigger.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter{
	public PopupMouseAdapter(pflow owner){
		this.owner = owner;
	}
	
    public void mouseReleased(MouseEvent me){
        if (me.isPopupTrigger()){
            owner.popup.show(me.getComponent(), me.getX(), me.getY());
        }
    }

    public void mousePressed(MouseEvent me){
        if (me.isPopupTrigger()){
            owner.popup.show(me.getComponent(), me.getX(), me.getY());
        }
    }
	
	private final pflow owner;
}
