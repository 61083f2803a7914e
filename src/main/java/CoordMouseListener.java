/*
 * Maps mouse clicks on the coordinate panel to actions: the left button puts the point into the x
 * and y fields and, depending on the checked options, stores it as a stream or info point; the
 * right button adds to the pressure rows; the middle button clears the panel.
 */
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CoordMouseListener extends MouseAdapter{
	public CoordMouseListener(pflow.CoordPanel panel){
		this.panel = panel;
	}
	
	public void mouseExited(MouseEvent me){
		panel.owner.statusBar.setMessage("");
        panel.owner.statusBar.repaint();
	}
	
	public void mouseClicked(MouseEvent me){
		if (me.getButton() == MouseEvent.BUTTON1){
			panel.owner.x.setText("" + panel.toInnerX(me.getX()));
			panel.owner.y.setText("" + panel.toInnerY(me.getY()));
			if(panel.owner.allowStream.isSelected()){
				panel.streamPoints[panel.owner.nextFreeSlot(panel.streamPoints, panel.MAX_STREAMPOINTS)] = 
													new Pair(panel.owner.x.getValue(), panel.owner.y.getValue());
				panel.repaint();
			}
			if(panel.owner.pointValues.isSelected()){
				panel.infoPoints[panel.owner.nextFreeSlot(panel.infoPoints, panel.MAX_INFOPOINTS)] = 
													new Pair(panel.owner.x.getValue(), panel.owner.y.getValue());
				panel.owner.tableFrame.repaint();
				panel.repaint();
			}
		}
		if (me.getButton() == MouseEvent.BUTTON3){
			if(panel.owner.pressureCoefficient.isSelected()){
				// One less than the next free row is the last started row; when no row has been
				// started, j is -1 and the click only beeps.
				int j = panel.owner.nextFreeRow(panel.pressurePoints, panel.MAX_PRESSUREPOINTS) - 1;
				//in a row
				if(j >= 0){
					int i = panel.owner.nextFreeSlot(panel.pressurePoints[j], 3);
					// A returned slot of 0, or of 3 or more, beeps instead of storing, so only
					// slots 1 and 2 of the row are filled here.
					if(i > 0 && i < 3){
						panel.pressurePoints[j][i] = new Pair(panel.toInnerX(me.getX()),panel.toInnerY(me.getY()));
						panel.repaint();
					}
					else{
						Toolkit.getDefaultToolkit().beep();
					}
				}
				else{
					Toolkit.getDefaultToolkit().beep();
				}
			}
		}
		if (me.getButton() == MouseEvent.BUTTON2){
			panel.clear();
		}
	}
	
	private final pflow.CoordPanel panel;
}
