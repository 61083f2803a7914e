/*
 * Tracks pointer movement over the coordinate panel and shows the position, converted to the
 * panel's own coordinates and formatted, in the owner's status bar.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class CoordMotionListener extends MouseMotionAdapter{
	public CoordMotionListener(pflow.CoordPanel panel){
		this.panel = panel;
	}
	
    public void mouseMoved(MouseEvent me) {
        panel.owner.statusBar.setMessage("X: " + panel.df.format(panel.toInnerX(me.getX())) + "  Y: " + panel.df.format(panel.toInnerY(me.getY())));
		panel.owner.statusBar.repaint();
    }
	
	private final pflow.CoordPanel panel;
}
