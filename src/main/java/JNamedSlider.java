import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * This class implements an association of a JSlider to a
 * JLabel where the title of the slider is displayed
 */
class JNamedSlider extends JSlider {
    JLabel TextDesc;

    JNamedSlider( JLabel label, int orientation, int min, int max, int value ) {
	super( orientation, min, max, value );
	TextDesc = label;
    }

    public void setEnabled( boolean b ) {
	super.setEnabled( b );

	// The label may be null; then only the slider itself changes.
	if ( TextDesc == null ) return;

	// The label text greys out along with the slider.
	if( b == true )
	    TextDesc.setForeground( Color.BLACK );
	else
	    TextDesc.setForeground( Color.GRAY );
    }
}
