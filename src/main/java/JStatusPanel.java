import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A status bar that draws a single line of text
 */
class JStatusPanel extends JPanel {
    String message = "";

    public void paintComponent( Graphics g ) {
	super.paintComponent( g );
	
	// The y argument is the text baseline, one pixel above the bottom edge.
	g.drawString( message, 5,  getHeight() - 1 );
    }

    public void setMessage( String s ) {
	message = s;
    }

}
