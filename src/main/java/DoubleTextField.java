import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This class implements an association of a number field to a
 * JLabel where the title of the field is displayed
 */
class DoubleTextField extends JTextField {
    JLabel TextDesc;

    DoubleTextField( JLabel label, double value, int columns ) {
	super( new DoubleTextDocument(), null, columns );
	TextDesc = label;
	setText( ((DoubleTextDocument) getDocument()).df.format( value ) );
    }

    /**
     * Text that is not yet a whole number, such as "" or "-", reads as 0.
     */
    double getValue() {
	try {
	    return Double.parseDouble( getText() );
	} catch( NumberFormatException e ) {
	    return 0.0;
	}
    }

    public void setEnabled( boolean b ) {
	super.setEnabled( b );

	// The label text greys out along with the field.
	TextDesc.setForeground( b ? Color.BLACK : Color.GRAY );
    }
}
