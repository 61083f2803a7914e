import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class CoordMotionListener extends MouseMotionAdapter{
	public CoordMotionListener(pflow.CoordPanel panel){
		this.panel = panel;
	}
	
    public void mouseMoved(MouseEvent me) {
        // The status bar shows the pointer in inner coordinates, formatted by the panel's df, then
        // repaints at once.
        panel.owner.statusBar.setMessage(new StringBuffer().append("X: ").append(panel.df.format(panel.toInnerX(me.getX()))).append("  Y: ").append(panel.df.format(panel.toInnerY(me.getY()))).toString());
		panel.owner.statusBar.repaint();
    }
	
	private final pflow.CoordPanel panel;
}
