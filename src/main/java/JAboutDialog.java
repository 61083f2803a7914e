/*
 * Builds a fixed-size About dialog that cannot be resized. Text labels are stacked in a vertical
 * box in the centre and spaced with glue. An OK button in the south hides the dialog.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class JAboutDialog extends JDialog {
    public JAboutDialog() {
	setTitle("About");
	setSize(350,190);
	setResizable(false);
	
	Box box = Box.createVerticalBox();
	// Glue shares out the leftover height, so the doubled glue between label groups widens those
	// gaps.
	box.add( Box.createGlue() );
	box.add( new JLabel("  EXAMPLE LAB JAVA PFLOW 1.0 (rev 2.2)") );
	box.add( Box.createGlue() );
	box.add( Box.createGlue() );
	box.add( new JLabel("  By Jane Doe") );
	box.add( new JLabel("  Original FORTRAN numerical routines by John Roe") );
	box.add( Box.createGlue() );
	box.add( Box.createGlue() );
	box.add( new JLabel("  (c) 2003 by Example Lab") );
	box.add( Box.createGlue() );
	getContentPane().add( box, BorderLayout.CENTER );

	JPanel controlPanel = new JPanel();
	JButton button;
	button = new JButton( "OK" );

	controlPanel.add( button );
	getContentPane().add( controlPanel, BorderLayout.SOUTH );
	
	button.addActionListener( new ActionListener(){
		public void actionPerformed( ActionEvent e ) {
		    // The dialog is hidden rather than disposed, so the same instance can be shown again.
		    setVisible( false );
		}
	    });
    }
	
}
