/*
 * Restricts a Swing text document to text that parses as a double, or as a prefix of one. Each
 * insertion is tried against the whole resulting text and is either applied or rejected with a
 * beep.
 */
import java.awt.Toolkit;
import java.text.DecimalFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class DoubleTextDocument extends PlainDocument{

    DecimalFormat df;

    public DoubleTextDocument(){
	df = new DecimalFormat( "0.####" );
    }

    public void insertString(int offset, String str, AttributeSet as) throws BadLocationException{
	if( str == null )
	    return;
	
	String oldString = getText( 0, getLength() );
	String newString = oldString.substring( 0, offset ) + str + oldString.substring( offset );
	
	// Appending a digit lets partial input such as "-" or "1." pass the check
	try{
	    Double.parseDouble( newString+"0" );
	    // A rejected insertion leaves the existing text untouched.
	    super.insertString( offset, str, as );
	} catch( NumberFormatException e ) {
	    Toolkit.getDefaultToolkit().beep();
	}
    }
}
