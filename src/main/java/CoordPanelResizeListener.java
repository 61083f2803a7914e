/*
 * After each resize, stores half the panel's width and height in its centre fields; Y_CENTER gets
 * the negated half-height, so a panel 400 pixels high gives -200.
 */
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CoordPanelResizeListener extends ComponentAdapter{
	public CoordPanelResizeListener(pflow.CoordPanel panel){
		this.panel = panel;
	}
	
	public void componentResized(ComponentEvent ce){
		panel.X_CENTER = panel.getWidth()/2;
		panel.Y_CENTER = -(panel.getHeight()/2);
		panel.X_C = panel.getWidth()/2;
		panel.Y_C = panel.getHeight()/2;
	}
	
	private final pflow.CoordPanel panel;
}
