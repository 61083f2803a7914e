/*
 * Writes the table model's rows to a file picked through the owner's shared chooser; a cancelled
 * dialog writes nothing.
 */
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

/**
Export table rows to a file as comma-separated values
*/
class ExportAction extends AbstractAction{

	public ExportAction(pflow owner, TableModel tableModel){
		this.owner = owner;
		this.tableModel = tableModel;
    }
	
    public void actionPerformed(ActionEvent e){
	
		if(owner.chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION){
			File file = owner.chooser.getSelectedFile();
			try{
				FileOutputStream os = new FileOutputStream(file);
				PrintWriter pw = new PrintWriter(os);
				StringBuffer buffer = new StringBuffer();
				// an empty cell ends the export
				rows:
				for(int i=0;i<tableModel.getRowCount();i++){
					// Column 0 is skipped, so each line holds columns 1 onward; cells "a" and "b"
					// give "a,b," and the trailing comma is then removed.
					for(int j=1;j<tableModel.getColumnCount();j++){
						String val = (String)tableModel.getValueAt(i,j);
						
						if(val == null){
							// Cells already appended for this row are dropped, because the buffer
							// is printed only after the inner loop completes.
							break rows;
						}
						
						buffer.append(val);
						buffer.append(',');
					}
					
					buffer.deleteCharAt(buffer.length()-1);
					pw.println(buffer.toString());
					buffer.delete(0,buffer.length());
				}
				pw.close();
				os.close();
				// PrintWriter keeps its write errors to itself; checkError reports them
				if(pw.checkError())
					throw new IOException();
			}
			catch(IOException exception){
				// A failure to open the file and a write error found after closing both end in
				// this same alert.
				JOptionPane.showMessageDialog(null, "Error saving data.", "Alert", JOptionPane.ERROR_MESSAGE);
			}
		}
    }

	private final TableModel tableModel;
	private final pflow owner;
}
