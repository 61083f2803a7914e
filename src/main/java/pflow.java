/*
 * Runs a Swing applet that places two-dimensional flow singularities (free streams, sources,
 * vortices, dipoles and corner flows) in a fixed-size array, adds up their velocities at any
 * point, and draws the resulting flow on a CoordPanel. The ADD button checks the combo choice and
 * the text fields, stores a new object in the first empty slot of singularities, discards traced
 * lines and repaints. paintComponent takes the start points held in the panel's streamPoints,
 * pressurePoints and infoPoints arrays, traces paths with odeint, which repeats rkqs and rkck
 * steps over velocityField until a path leaves the visible box or comes near a singularity, and
 * then draws arrows and a Data table from the same velocity sum. Every loop stops at the first
 * null slot, so the arrays must stay packed from index 0. Save and Load serialize the whole
 * singularity array, and Load accepts only the classes allowed by filterSingularityClasses.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.netlib.util.Util;
import org.netlib.util.booleanW;
import org.netlib.util.doubleW;
import org.netlib.util.intW;

/** 
 * pflow.java:
 * =============
 * Potential Flow implements complex and simple potentials.
 */

public class pflow extends JApplet {
	/**
	 * The icons are loaded in init and drawn at the positions of the singularities; the sign of
	 * the strength chooses sink or source and clockwise or counter-clockwise vortex.
	 */
	private Image imageCWVortex;
	private Image imageCCWVortex;
	private Image imageSink;
	private Image imageSource;
	private Image imageFreeStream;
	private Image imageDipole;

	/**
	 * The listeners created before it in the constructor use it only when they fire, so it can be
	 * assigned late in the constructor.
	 */
	CoordPanel graphicArea;

	/**
	 * Its model is the InfoPointTableModel, and paintComponent calls fireTableRowsUpdated on it,
	 * so it must be set before the panel first paints.
	 */
	JTable infoTable;
	JFrame tableFrame;

	/**
	 * Holds the corner flow exponents as strings that the ADD handler parses; the first entry is
	 * not a number, so parsing it fails and the user is asked to pick a value.
	 */
	JComboBox corner;

	JCheckBoxMenuItem pointValues;
	JCheckBoxMenuItem allowStream;
	JCheckBoxMenuItem grid;
	/**
	 * Created disabled and hidden, but its listener and the allowStream listener still keep it and
	 * stream plotting from being selected together.
	 */
	JCheckBox pressureCoefficient;

	JNamedSlider gridScale;
	JComboBox combo;
	JComboBox magnification;

	JButton reset;
	JButton add;

	JStatusPanel statusBar;
	JPopupMenu popup;
	JAboutDialog aboutDialog;

	JFileChooser chooser;

	JMenuBar menu;

	DoubleTextField strength;
	DoubleTextField orientation;
	DoubleTextField x;
	DoubleTextField y;

	JLabel label_s;
	JLabel label_o;
	JLabel label_x;
	JLabel label_y;
	JLabel label_sgs;

	/**
	 * Capacity of singularities; reset and load replace the array, and every scan is bounded by
	 * this value.
	 */
	static final int MAX_SINGULARITIES = 100;
	/**
	 * Packed from index 0 with no gaps: nextFreeSlot returns the number of entries, and the
	 * summing loops stop at the first null, so an entry stored after a null would have no effect.
	 */
	Singularity[] singularities;

	/**
	 * Set in start to the panel width divided by 20, so a 600 pixel panel gives 30 pixels per unit
	 * and shows 20 units across.
	 */
	int defScale;

	@SuppressWarnings("unchecked")
	public pflow() {
		// A three by three grid that holds scalePanel and the pressure coefficient check box.
		JPanel flowBox = new JPanel(new GridLayout(3, 3));

		pointValues = new JCheckBoxMenuItem("Point Evaluation");
		// Repaints first and then shows or hides the Data window, which lists the same points the
		// panel draws arrows for.
		pointValues.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				graphicArea.repaint();
				if (pointValues.isSelected())
					tableFrame.show();
				else
					tableFrame.hide();
			}
		});

		allowStream = new JCheckBoxMenuItem("Plot Stream Lines");
		allowStream.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Turning streams on while pressure is selected clicks pressure off; its listener
				// then sees pressure unselected and does not click back, so the two handlers do
				// not loop.
				if (allowStream.isSelected() && pressureCoefficient.isSelected())
					pressureCoefficient.doClick();

				graphicArea.repaint();
			}
		});

		JPanel scalePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		grid = new JCheckBoxMenuItem("Grid");
		grid.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				boolean b = grid.isSelected();
				// setGrid stores the flag and repaints, so the grid appears or disappears at once.
				graphicArea.setGrid(b);
			}
		});

		flowBox.add(scalePanel);

		pressureCoefficient = addCheckBox(flowBox, "Pressure Coefficient");
		pressureCoefficient.setEnabled(false);
		pressureCoefficient.setVisible(false);
		pressureCoefficient.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The mirror of the allowStream rule: selecting pressure turns stream plotting off
				// through doClick.
				if (allowStream.isSelected() && pressureCoefficient.isSelected())
					allowStream.doClick();
				graphicArea.repaint();
			}
		});

		// this panel puts the combo text
		JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		combo = new JComboBox();
		combo.addItem("Select Type:");
		combo.addItem("Free Stream");
		combo.addItem("2D Source");
		combo.addItem("2D Vortex");
		combo.addItem("2D Dipole");
		combo.addItem("Corner Flow");

		// Enables only the fields the chosen type uses: a free stream takes strength and
		// orientation but no position, a source or vortex takes strength and position, a dipole
		// takes all four, and a corner flow swaps the orientation field for the corner combo and
		// ignores strength.
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String item = (String) ((JComboBox) ae.getSource())
						.getSelectedItem();
				// Also reached after every successful ADD through setSelectedIndex(0), so the form
				// returns to zeros with all inputs disabled.
				if (item.equalsIgnoreCase("select type:")) {
					strength.setText("0");
					orientation.setText("0");
					x.setText("0");
					y.setText("0");
					strength.setEnabled(false);
					orientation.setEnabled(false);
					label_o.setVisible(true);
					corner.setVisible(false);
					orientation.setVisible(true);
					x.setEnabled(false);
					y.setEnabled(false);
					return;
				}

				if (item.equalsIgnoreCase("free stream")) {
					strength.setEnabled(true);
					orientation.setEnabled(true);
					label_o.setVisible(true);
					corner.setVisible(false);
					orientation.setVisible(true);
					x.setEnabled(false);
					y.setEnabled(false);
					return;
				}

				if (item.equalsIgnoreCase("2d source")) {
					strength.setEnabled(true);
					orientation.setEnabled(false);
					label_o.setVisible(true);
					corner.setVisible(false);
					orientation.setVisible(true);
					x.setEnabled(true);
					y.setEnabled(true);
					return;
				}

				if (item.equalsIgnoreCase("2d vortex")) {
					strength.setEnabled(true);
					orientation.setEnabled(false);
					label_o.setVisible(true);
					corner.setVisible(false);
					orientation.setVisible(true);
					x.setEnabled(true);
					y.setEnabled(true);
					return;
				}

				if (item.equalsIgnoreCase("2d dipole")) {
					strength.setEnabled(true);
					orientation.setEnabled(true);
					label_o.setVisible(true);
					corner.setVisible(false);
					orientation.setVisible(true);
					x.setEnabled(true);
					y.setEnabled(true);
					return;
				}

				// This branch hides orientation and its label; the other branches make them
				// visible again, so switching away from corner flow restores them.
				if (item.equalsIgnoreCase("corner flow")) {
					strength.setEnabled(false);
					orientation.setVisible(false);
					label_o.setVisible(false);
					corner.setVisible(true);
					x.setEnabled(true);
					y.setEnabled(true);
					return;
				}
			}
		});

		comboPanel.add(combo);

		// creates the input box for drawing a singularity
		// associates it with the appropriate number
		// and add it to the Panel

		// Label for text
		label_s = new JLabel("Strength");
		comboPanel.add(label_s);

		// Make an input field for the strength
		strength = new DoubleTextField(label_s, 0, 5);
		strength.setEnabled(false);
		comboPanel.add(strength);

		label_o = new JLabel("Orientation");
		comboPanel.add(label_o);

		orientation = new DoubleTextField(label_o, 0,
				3);
		orientation.setEnabled(false);
		comboPanel.add(orientation);

		// Make a combo box with the corner flow menu
		String[] angles = { "Orientation:", "0.5", "0.66", "1", "1.33", "1.5", "2" };
		// The entries are parsed with Double.parseDouble only when ADD is pressed; for example
		// "1.33" becomes 1.33.
		corner = new JComboBox(angles);
		corner.setVisible(false);
		comboPanel.add(corner);

		// The following are the (x,y) coordinates of the
		// Visual Singularity
		// Create Labels for text
		label_x = new JLabel("X");
		comboPanel.add(label_x);

		// Create input field for the x position of the singularity
		x = new DoubleTextField(label_x, 0, 5);
		x.setEnabled(false);
		comboPanel.add(x);

		label_y = new JLabel("Y");
		comboPanel.add(label_y);

		// Create input field for the y position of the singularity
		y = new DoubleTextField(label_y, 0, 5);
		y.setEnabled(false);
		comboPanel.add(y);

		add = new JButton("ADD");
		// For each type it checks the needed fields, finds a free slot, refuses a zero strength,
		// stores the new singularity, drops old traced lines, repaints and resets the combo, which
		// in turn clears the fields.
		add.addActionListener(new ActionListener() {
			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent ae) {
				String item = (String) combo.getSelectedItem();

				// Nothing can be added before a type is chosen, so the handler only beeps.
				if (item.equalsIgnoreCase("select type:")) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}

				if (item.equalsIgnoreCase("free stream")) {
					if (strength.isValid() && orientation.isValid()) {
						// get the next write slot
						int index = nextFreeSlot(singularities,
								MAX_SINGULARITIES);

						// A negative index means all MAX_SINGULARITIES slots are filled, so the
						// new singularity is refused.
						if (index < 0) {
							Toolkit.getDefaultToolkit().beep();
							JOptionPane
									.showMessageDialog(
											pflow.this,
											"Singularity limit exceeded (MAX_SINGULARITIES)",
											"Error", JOptionPane.ERROR_MESSAGE);
							return;
						}

						// A zero strength adds nothing to the velocity sum, so it is refused with
						// a message.
						if (new Double(strength.getValue()).equals(new Double(
								0.0))) {
							Toolkit.getDefaultToolkit().beep();
							JOptionPane.showMessageDialog(pflow.this,
									"Pleae enter a value for strength",
									"Error", JOptionPane.ERROR_MESSAGE);
							return;
						}

						singularities[index] = new FreeStream(strength
								.getValue(), orientation.getValue());
						// Paths traced for the old field no longer match once a singularity is
						// added, so both the stream and pressure arrays are replaced before the
						// repaint.
						graphicArea.resetStreams();
						graphicArea.repaint();
						System.out.println("Adding singularity  \n"
								+ singularities[index]);
						// Setting index 0 fires the combo listener's "select type:" branch, which
						// zeroes and disables every input field.
						combo.setSelectedIndex(0);
					} else
						Toolkit.getDefaultToolkit().beep();
					return;
				}

				if (item.equalsIgnoreCase("2d source")) {
					if (strength.isValid() && x.isValid() && y.isValid()) {
						int index = nextFreeSlot(singularities,
								MAX_SINGULARITIES);
						if (index < 0) {
							Toolkit.getDefaultToolkit().beep();
							JOptionPane
									.showMessageDialog(
											pflow.this,
											"Singularity limit exceeded (MAX_SINGULARITIES)",
											"Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						if (new Double(strength.getValue()).equals(new Double(
								0.0))) {
							Toolkit.getDefaultToolkit().beep();
							JOptionPane.showMessageDialog(pflow.this,
									"Pleae enter a value for strength",
									"Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						singularities[index] = new TwoDSource(strength
								.getValue(), x.getValue(), y.getValue());
						graphicArea.resetStreams();
						graphicArea.repaint();
						System.out.println("Adding singularity\t\n"
								+ singularities[index]);
						combo.setSelectedIndex(0);
					} else
						Toolkit.getDefaultToolkit().beep();
					return;
				}

				if (item.equalsIgnoreCase("2d vortex")) {
					if (strength.isValid() && x.isValid() && y.isValid()) {
						int index = nextFreeSlot(singularities,
								MAX_SINGULARITIES);
						if (index < 0) {
							Toolkit.getDefaultToolkit().beep();
							JOptionPane
									.showMessageDialog(
											pflow.this,
											"Singularity limit exceeded (MAX_SINGULARITIES)",
											"Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						if (new Double(strength.getValue()).equals(new Double(
								0.0))) {
							Toolkit.getDefaultToolkit().beep();
							JOptionPane.showMessageDialog(pflow.this,
									"Pleae enter a value for strength",
									"Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						singularities[index] = new TwoDVortex(strength
								.getValue(), x.getValue(), y.getValue());
						graphicArea.resetStreams();
						graphicArea.repaint();
						System.out.println("Adding singularity\t\n"
								+ singularities[index]);
						combo.setSelectedIndex(0);
					} else
						Toolkit.getDefaultToolkit().beep();
					return;
				}

				if (item.equalsIgnoreCase("2d dipole")) {
					if (strength.isValid() && orientation.isValid()
							&& x.isValid() && y.isValid()) {
						int index = nextFreeSlot(singularities,
								MAX_SINGULARITIES);
						if (index < 0) {
							Toolkit.getDefaultToolkit().beep();
							JOptionPane
									.showMessageDialog(
											pflow.this,
											"Singularity limit exceeded (MAX_SINGULARITIES)",
											"Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						if (new Double(strength.getValue()).equals(new Double(
								0.0))) {
							Toolkit.getDefaultToolkit().beep();
							JOptionPane.showMessageDialog(pflow.this,
									"Pleae enter a value for strength",
									"Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						singularities[index] = new TwoDDipole(strength
								.getValue(), orientation.getValue(), x
								.getValue(), y.getValue());
						graphicArea.resetStreams();
						graphicArea.repaint();
						System.out.println("Adding singularity\t\n"
								+ singularities[index]);
						combo.setSelectedIndex(0);
					} else
						Toolkit.getDefaultToolkit().beep();
					return;
				}

				// A corner flow has no strength; only the position fields are checked, and the
				// angle comes from the corner combo.
				if (item.equalsIgnoreCase("corner flow")) {
					if (x.isValid() && y.isValid()) {
						int index = nextFreeSlot(singularities,
								MAX_SINGULARITIES);
						if (index < 0) {
							Toolkit.getDefaultToolkit().beep();
							JOptionPane
									.showMessageDialog(
											pflow.this,
											"Singularity limit exceeded (MAX_SINGULARITIES)",
											"Error", JOptionPane.ERROR_MESSAGE);
							return;
						}

						// check for proper numeric input
						double ang = 0.0;

						// If the combo still shows its "Orientation:" heading, the parse throws
						// and the user is asked to choose a value; nothing is stored in that case.
						try {
							ang = Double.parseDouble((String) corner
									.getSelectedItem());
						} catch (NumberFormatException nfe) {
							JOptionPane.showMessageDialog(pflow.this,
									"Please select an orientation.", "Error",
									JOptionPane.ERROR_MESSAGE);
							return;
						}

						singularities[index] = new CornerFlow(ang, x
								.getValue(), y.getValue());
						graphicArea.resetStreams();
						graphicArea.repaint();
						System.out.println("Adding singularity\t\n"
								+ singularities[index]);
						combo.setSelectedIndex(0);
					} else
						Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
		});
		comboPanel.add(add);

		comboPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Add Singularities"));

		statusBar = new JStatusPanel();
		aboutDialog = new JAboutDialog();

		// setup the menu bar
		menu = new JMenuBar();

		// Each action receives the applet so that it can call save, load or print.
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(new SaveAction(pflow.this, "Save"));
		fileMenu.add(new LoadAction(pflow.this, "Load"));
		fileMenu.add(new PrintAction(pflow.this, "Print"));

		JMenu viewMenu = new JMenu("Graph");
		viewMenu.add(new ClearAction(this, "Clear"));
		viewMenu.add(new ResetAction(this, "Reset"));
		viewMenu.addSeparator();
		viewMenu.add(new ZoomInAction(this, "Zoom In"));
		viewMenu.add(new ZoomOutAction(this, "Zoom Out"));
		viewMenu.add(new DefaultScaleAction(this, "Reset Zoom"));

		JMenu optionMenu = new JMenu("Options");
		optionMenu.add(grid);
		optionMenu.add(allowStream);
		optionMenu.add(pointValues);
		
		menu.add(fileMenu);
		menu.add(viewMenu);
		menu.add(optionMenu);

		// The menu bar is placed in the north region of the content pane, above the plotting
		// panel.
		getContentPane().add(menu, BorderLayout.NORTH);

		popup = new JPopupMenu();
		JMenuItem mi = new JMenuItem("Help");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					// The guide's address is built by appending a relative path to the code base;
					// any failure, such as a malformed address or no applet context, shows the
					// error dialog instead.
					URL u = new URL(getCodeBase() + "html/userguide.html");
					getAppletContext().showDocument(u, "userguide");
				} catch (Exception e) {
					JOptionPane.showMessageDialog(pflow.this,
							"Missing or misplaced documentation file "
									+ "(html/userguide.html)", "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		mi.setEnabled(true);
		popup.add(mi);
		popup.addSeparator();

		mi = new JMenuItem("About");
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				aboutDialog.setVisible(true);
			}
		});
		popup.add(mi);

		Box cmdBox = Box.createVerticalBox();
		cmdBox.add(comboPanel);
		cmdBox.add(statusBar);
		cmdBox.addMouseListener(new PopupMouseAdapter(this));

		chooser = new JFileChooser();

		getContentPane().add(cmdBox, BorderLayout.SOUTH);

		// 75 is the first grid spacing in pixels; start replaces it with one eighth of the applet
		// width.
		graphicArea = new CoordPanel(this, 75);
		graphicArea.setPreferredSize(new Dimension(600, 600));
		getContentPane().add(graphicArea, BorderLayout.CENTER);
		// Pressing Enter in the applet triggers ADD.
		getRootPane().setDefaultButton(add);

		// The model is given the panel's infoPoints array itself, so clear and resetPoints empty
		// that array in place rather than allocating a new one, which would leave the table
		// showing old rows.
		InfoPointTableModel itm = new InfoPointTableModel(pflow.this,
				graphicArea.infoPoints);

		// setAction takes the button's text from the action, so the label is set again afterwards.
		JButton button = new JButton("Save");
		Action action = new ExportAction(pflow.this, itm);
		button.setAction(action);
		button.setText("Save");

		infoTable = new JTable(itm);

		infoTable.setPreferredScrollableViewportSize(new Dimension(500, 350));

		JScrollPane scrollPane = new JScrollPane(infoTable);
		scrollPane.setOpaque(true);

		tableFrame = new JFrame("Data");
		tableFrame.getContentPane().add(button, BorderLayout.NORTH);
		tableFrame.getContentPane().add(scrollPane);
		tableFrame.pack();
		// Allocated last; nothing reads it before the constructor returns, because painting starts
		// only after that.
		singularities = new Singularity[MAX_SINGULARITIES];
	}

	/**
	 * Prints the plotting panel as a Printable only if the user confirms the print dialog; a
	 * failure is reported on the console only.
	 */
	void print() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(graphicArea);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException pe) {
				pe.printStackTrace();
			}
		}
	}

	/**
	 * Writes the whole array, null slots included, so a load restores the same packed layout;
	 * cancelling the dialog writes nothing.
	 */
	void save() {
		if (chooser.showSaveDialog(pflow.this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			try (FileOutputStream fos = new FileOutputStream(file)) {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(singularities);
				oos.close();
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(null, "Error saving data.",
						"Alert", JOptionPane.ERROR_MESSAGE);
			}
		} else
			return;
	}

	/**
	 * Replaces the singularity array only if the read succeeds, then repaints in every approved
	 * case, including after an error.
	 */
	void load() {
		if (chooser.showOpenDialog(pflow.this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			try (FileInputStream fis = new FileInputStream(file)) {
				ObjectInputStream ois = new ObjectInputStream(fis);
				// The filter is installed before readObject, so a rejected class stops the read
				// with an InvalidClassException, which the IOException handler reports as a
				// loading error.
				ois.setObjectInputFilter(pflow::filterSingularityClasses);
				singularities = (Singularity[]) ois.readObject();
				ois.close();
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(null, "Error loading data.",
						"Alert", JOptionPane.ERROR_MESSAGE);
			} catch (ClassNotFoundException cnfe) {
				System.err.println("Should never be here....");
				cnfe.printStackTrace();
			}
			graphicArea.repaint();
		} else // chose cancel
			return;
	}

	// Accepts the program's own classes, arrays of them, primitives,
	// strings and java.lang numbers when reading saved singularities
	private static ObjectInputFilter.Status filterSingularityClasses(
			ObjectInputFilter.FilterInfo info) {
		// A null class means the filter is asked about limits such as depth or reference counts
		// rather than a class, and UNDECIDED leaves that decision to other filters. Arrays are
		// unwrapped first, so Singularity[] is judged as Singularity, which has no dot in its name
		// and is allowed, while java.util.ArrayList is rejected.
		Class<?> c = info.serialClass();
		if (c == null)
			return ObjectInputFilter.Status.UNDECIDED;
		while (c.isArray())
			c = c.getComponentType();
		if (c.isPrimitive() || c.getName().indexOf('.') < 0
				|| c == String.class
				|| (Number.class.isAssignableFrom(c) && c.getName().startsWith("java.lang.")))
			return ObjectInputFilter.Status.ALLOWED;
		return ObjectInputFilter.Status.REJECTED;
	}

	// Adds a JCheckBox with the given label to the panel and returns
	// its reference
	JCheckBox addCheckBox(Container panel, String label) {
		// Adds the box to the given panel and returns it so the caller can attach listeners.
		JCheckBox checkBox = new JCheckBox(label);
		panel.add(checkBox);
		return checkBox;
	}

	/**
	 * Returns the index of the first null among the first max entries, or -1 when all are filled;
	 * for a packed array this is also the entry count, for example 3 when slots 0 to 2 hold
	 * singularities. The array must have at least max elements.
	 */
	int nextFreeSlot(Object[] o, int max) {
		for (int i = 0; i < max; i++)
			if (o[i] == null)
				return i;
		return -1;
	}

	/**
	 * Works like nextFreeSlot for rows, testing only column 0 of each row, where the start point
	 * of a pressure line is kept.
	 */
	int nextFreeRow(Object[][] o, int max) {
		for (int i = 0; i < max; ++i)
			if (o[i][0] == null)
				return i;
		return -1;
	}

	/**
	 * Returns y when either value is zero, otherwise the smaller one: (30, 75) gives 30, while (0,
	 * 75) gives 75, so the grid's first line moves to one full spacing instead of zero.
	 */
	int minNonZero(int x, int y) {
		if ((x == 0) || (y == 0))
			return y;
		else
			return Math.min(x, y);
	}

	/**
	 * Adds up every stored singularity's contribution at (x, y); with no singularities the result
	 * is (0, 0).
	 */
	Pair velocityField(double x, double y) {
		double vx = 0.0;
		double vy = 0.0;

		for (int i = 0; i < nextFreeSlot(singularities, MAX_SINGULARITIES); i++) {
			Pair p = singularities[i].velocityField(x, y);
			vx += p.getX();
			vy += p.getY();
		}
		return new Pair(vx, vy);
	}

	/**
	 * Adds up the 2 by 2 derivative terms of each singularity in the same way; newt uses the sum
	 * through fdjac.
	 */
	Quad jacobianMatrix(double x, double y) {
		double z00 = 0.0;
		double z01 = 0.0;
		double z10 = 0.0;
		double z11 = 0.0;

		for (int i = 0; i < nextFreeSlot(singularities, MAX_SINGULARITIES); i++) {
			Quad q = singularities[i].jacobianMatrix(x, y);

			z00 += q.getTerm(0, 0);
			z01 += q.getTerm(0, 1);
			z10 += q.getTerm(1, 0);
			z11 += q.getTerm(1, 1);
		}

		return new Quad(z00, z01, z10, z11);
	}

	// Integrates the velocity field from ystart with adaptive Runge-Kutta
	// steps; the points are stored in t as (x, y[0], y[1]) triples and
	// their number in cnt.
	void odeint(double[] ystart, int nvar, double[] t, double x1, double x2,
			double y1, double y2, double xx[], double yy[], int nn, double tol,
			double h1, double hmin, double hmx, intW nstp, intW nrjct,
			int mxstps, intW cnt, double tdel) {
		// Recorded rows are nvar + 1 wide: with nvar = 2 and cnt = 3, row 2 writes x to t[6] and
		// the point to t[7] and t[8].
		int i = 0;
		int k = 0;
		double xold = 0.0;
		doubleW hdid = new doubleW(0.0);
		doubleW hnew = new doubleW(0.0);
		doubleW x = new doubleW(0.0);
		double[] dydx = new double[2];
		double[] y = new double[2];
		double[] ysav = new double[2];
		double[] yscal = new double[2];
		double distance = 0.0;
		int hit = 0;

		x.val = 0.0;
		double h = h1;
		nstp.val = 0;
		nrjct.val = 0;
		// cnt is one more than the number of rows written, so the next row goes to index cnt - 1.
		cnt.val = 1;

		// Load starting values
		dyinx(y, ystart, 1, nvar); // load the starting point

		// initialize the first distance variable to a value that guarantees the
		// first point is recorded
		distance = x.val - 2.0 * tdel;
		// With x = 0 and distance = -2 tdel, the gap 2|tdel| exceeds |tdel|, so the start point is
		// recorded; with tdel = 0 the test is 0 > 0 and it is not.
		for (i = 1; i <= mxstps; ++i) {
			Pair p1 = velocityField(y[0], y[1]);
			dydx[0] = p1.getX();
			dydx[1] = p1.getY();

			// dckall returns 1 when every coordinate is within tol of zero; near the origin 10 tol
			// is added so the error scale does not become tiny, and 1e-30 avoids division by
			// exactly zero. For example y = (0, 0) and zero velocity give yscal = 1e-7 when tol =
			// 1e-8.
			if (dckall(y, 1, nvar, tol, 0.0) == 1)
				for (k = 1; k <= nvar; ++k)
					yscal[k - 1] = 10.0 * tol + Math.abs(y[k - 1])
							+ Math.abs(h * dydx[k - 1]) + 1.0e-30;
			else
				for (k = 1; k <= nvar; ++k)
					yscal[k - 1] = Math.abs(y[k - 1])
							+ Math.abs(h * dydx[k - 1]) + 1.0e-30;

			// A point is recorded only after x has advanced more than tdel since the last one,
			// which thins the output; t needs nvar + 1 entries for each recorded point.
			if (Math.abs(x.val - distance) > Math.abs(tdel)) {
				t[(cnt.val - 1) * (nvar + 1)] = x.val;
				for (k = 1; k <= nvar; ++k)
					t[(cnt.val - 1) * (nvar + 1) + k] = y[k - 1];
				distance = x.val;
				cnt.val = cnt.val + 1;
			}

			// The point before the step is kept so evltpt can place the end of the path where the
			// step crossed the box or reached a singularity.
			dyinx(ysav, y, 1, nvar); // save y for check of points inside
			// allowable area
			xold = x.val;

			// rkqs advances x and y in place and returns the step it took and the one it suggests
			// next.
			rkqs(y, dydx, nvar, x, h, tol, yscal, hdid, hnew, hmx);
			// Counts a step as taken at the requested size or not; a step shortened to hmx inside
			// rkqs is also counted in nrjct.
			if (hdid.val == h)
				++nstp.val;
			else
				++nrjct.val;

			// nchk = 2 tests both the box and the singularity points, with radius sqrt(tol); tol =
			// 1e-8 stops a path within 1e-4 of a point.
			hit = chkbxp(y[0], y[1], x1, x2, y1, y2, xx, yy, nn, Math
					.sqrt(tol), 2);

			// On a hit the end point is moved onto the boundary or the point and written to row
			// cnt - 1 without incrementing, so cnt then equals the number of rows including this
			// last one.
			if (hit > 0) {
				evltpt(y, ysav, x1, x2, y1, y2, xx, yy, nn, x, xold, hit);
				t[(cnt.val - 1) * (nvar + 1)] = x.val;
				for (k = 1; k <= nvar; ++k)
					t[(cnt.val - 1) * (nvar + 1) + k] = y[k - 1];
				return;
			} else if (Math.abs(hnew.val) < hmin) {
				--cnt.val;
				return;
			} else {
				h = hnew.val;
			}
		}
		// Running out of mxstps steps also ends the path with cnt equal to the number of rows
		// written.
		--cnt.val;
		return;
	}

	/**
	 * Takes one step of size h from y with starting slope dydx, using five more velocityField
	 * calls, and writes the new point to yout and the difference between two embedded estimates to
	 * yerr. The work arrays hold two values, so n must not exceed 2.
	 */
	void rkck(double[] y, double[] dydx, int n, double x, double h,
			double[] yout, double[] yerr) {
		int i = 0;
		double[] ak1 = new double[2];
		double[] ak2 = new double[2];
		double[] ak3 = new double[2];
		double[] ak4 = new double[2];
		double[] ak5 = new double[2];
		double[] t = new double[2];

		// Each stage point is y plus h times a weighted sum of the slopes found so far; the stages
		// must run in this order because each one uses all earlier slopes.
		for (i = 1; i <= n; ++i)
			t[i - 1] = y[i - 1] + 0.2 * h * dydx[i - 1];

		Pair p = velocityField(t[0], t[1]);
		ak1[0] = p.getX();
		ak1[1] = p.getY();

		for (i = 1; i <= n; ++i)
			t[i - 1] = y[i - 1] + h
					* (0.075 * dydx[i - 1] + 0.225 * ak1[i - 1]);

		p = velocityField(t[0], t[1]);
		ak2[0] = p.getX();
		ak2[1] = p.getY();

		for (i = 1; i <= n; ++i)
			t[i - 1] = y[i - 1] + h
					* (0.3 * dydx[i - 1] - 0.9 * ak1[i - 1] + 1.2 * ak2[i - 1]);

		p = velocityField(t[0], t[1]);
		ak3[0] = p.getX();
		ak3[1] = p.getY();

		for (i = 1; i <= n; ++i)
			t[i - 1] = y[i - 1]
					+ h
					* (-0.2037037037037037 * dydx[i - 1] + 2.5
							* ak1[i - 1]
							- 2.5925925925925926 * ak2[i - 1] + 1.2962962962962963 * ak3[i - 1]);

		p = velocityField(t[0], t[1]);
		ak4[0] = p.getX();
		ak4[1] = p.getY();

		for (i = 1; i <= n; ++i)
			t[i - 1] = y[i - 1]
					+ h
					* (0.029495804398148147 * dydx[i - 1] + 0.341796875
							* ak1[i - 1] + 0.041594328703703706 * ak2[i - 1]
							+ 0.40034541377314814 * ak3[i - 1] + 0.061767578125 * ak4[i - 1]);

		p = velocityField(t[0], t[1]);
		ak5[0] = p.getX();
		ak5[1] = p.getY();

		// The new point uses the start slope and slopes 2, 3 and 5; slope 4 appears only in the
		// error estimate.
		for (i = 1; i <= n; ++i)
			yout[i - 1] = y[i - 1]
					+ h
					* (0.09788359788359788 * dydx[i - 1] + 0.4025764895330113 * ak2[i - 1]
							+ 0.21043771043771045 * ak3[i - 1] + 0.2891022021456804 * ak5[i - 1]);

		// Measures the gap between the two estimates for this step; rkqs divides it by yscal to
		// decide whether to accept the step.
		for (i = 1; i <= n; ++i)
			yerr[i - 1] = h
					* (-0.004293774801587311 * dydx[i - 1] + 0.018668586093857853 * ak2[i - 1]
							+ -0.034155026830808066 * ak3[i - 1] + -0.019321986607142856 * ak4[i - 1] + 0.03910220214568039 * ak5[i - 1]);
	}

	void rkqs(double[] y, double[] dydx, int n, doubleW x, double htry,
			double eps, double[] yscal, doubleW hdid, doubleW hnext, double hmx) {
		// SAFETY keeps new steps a little below the size the error estimate suggests, and PGROW
		// and PSHRNK set how strongly the error changes the step when it grows or shrinks.
		final double SAFETY = 0.9;
		final double PGROW = -0.2;
		final double PSHRNK = -0.25;
		final double ERRCON = 0.000189;
		double t = 0.0;
		int i = 0;
		double errmax = 0.0;
		doubleW h = new doubleW(0.0);
		double[] yerr = new double[2];
		double[] ytemp = new double[2];

		// The first try is htry limited to hmx in size, keeping htry's sign: htry = 0.05 and hmx =
		// 0.2 give 0.05, and htry = 0.5 gives 0.2.
		h.val = Util.dsign(Math.min(Math.abs(htry), Math.abs(hmx)), htry);
		rkck(y, dydx, n, x.val, h.val, ytemp, yerr);
		t = x.val + h.val;
		errmax = 0.0;
		// errmax is the largest error relative to yscal, divided by eps; a value of 1 or less
		// means the step is accepted.
		for (i = 1; i <= n; ++i)
			errmax = Math.max(errmax, Math.abs(yerr[i - 1] / yscal[i - 1]));
		errmax /= eps;
		// Each retry shrinks h by SAFETY * errmax^-0.25 but never below a tenth of h: errmax = 16
		// gives 0.45 h, while errmax = 1e6 would give 0.028 h and is raised to 0.1 h.
		while ((errmax > 1.0) && (Math.abs(t) > Math.abs(x.val))) {
			h.val = Util.dsign(Math.max(Math.abs(SAFETY
					* h.val * Math.pow(errmax, PSHRNK)), (0.1 * Math.abs(h.val))), h.val);
			t = x.val + h.val;
			rkck(y, dydx, n, x.val, h.val, ytemp, yerr);
			errmax = 0.0;
			for (i = 1; i <= n; ++i)
				errmax = Math.max(errmax, Math
						.abs(yerr[i - 1] / yscal[i - 1]));

			errmax /= eps;
			// t equal to x means h no longer changes x, so further shrinking cannot succeed; the
			// loop still runs and only prints a warning.
			if (t == x.val)
				System.out
						.println("Numerical routines fail at input point: "
								+ "stepsize underflow in rkqs");
		}

		// The next step grows by SAFETY * errmax^-0.2, limited to five times h; ERRCON is where
		// the two branches meet, since 0.9 * 0.000189^-0.2 is about 5. errmax = 0.5 gives about
		// 1.03 h.
		if (errmax > ERRCON)
			hnext.val = SAFETY * h.val * Math.pow(errmax, PGROW);
		else
			hnext.val = 5.0 * h.val;

		// y is overwritten only after the step is accepted, so callers see either the old point or
		// a completed step.
		hdid.val = h.val;
		x.val = x.val + h.val;
		dyinx(y, ytemp, 1, n);
	}

	static int chkbxp(double a, double b, double x1, double x2, double y1,
			double y2, double[] xx, double[] yy, int nn, double tol, int nchk) {
		// Test coordinates a and b against the bounding box with lower left
		// corner (x1, y1) and upper right corner (x2, y2) and against the
		// points (xx, yy). Returns 0 if nothing was hit, 1 if the point is
		// outside the box and 1 + i if it lies within tol of point i.
		int chkd = 0;
		int i = 0;
		double distance = 0.0;

		// nchk 0 tests only the box, 1 only the points and 2 both; because the point test runs
		// second, a point hit replaces a box result.
		if ((nchk == 0) || (nchk == 2)) {
			if (a < x1)
				chkd = 1;
			if (a > x2)
				chkd = 1;
			if (b < y1)
				chkd = 1;
			if (b > y2)
				chkd = 1;
		}

		if ((nchk >= 1) || (nchk == 2)) {
			// test each of the boundary points and determine out of range
			// condition if any are within tolerance
			for (i = 1; i <= nn; ++i) {
				// Each point within tol replaces the earlier result, so if several are close the
				// one with the highest index is returned.
				distance = Math.sqrt(Math.pow(a - xx[i - 1], 2.0)
						+ Math.pow(b - yy[i - 1], 2.0));
				if (distance < tol)
					chkd = 1 + i;
			}
		}

		return chkd;
	}

	/**
	 * Copies the one-based range lb..ub into zero-based slots: lb = 1 and ub = 2 copy elements 0
	 * and 1.
	 */
	static void dyinx(double[] dydx, double[] dfdx, int lb, int ub) {
		int i = 0;

		for (i = lb; i <= ub; ++i)
			dydx[i - 1] = dfdx[i - 1];
	}

	/**
	 * Returns 1 only if every element from lb to ub is within tol of ref; an empty range, where lb
	 * > ub, returns 1.
	 */
	static int dckall(double[] dif, int lb, int ub, double tol, double ref) {
		// used to check for zero or near zero arrays
		int i = 0;
		int temp = 0;

		temp = 1;
		for (i = lb; i <= ub; ++i)
			if (Math.abs(dif[i - 1] - ref) > tol)
				temp = 0;

		return temp;
	}

	/**
	 * Moves the end of the last step back along the segment from ystrt: onto the box edge it
	 * crossed when chk is 1, or onto singularity point chk - 2 when chk is greater than 1. x is
	 * then scaled by the same ratio of step length to distance.
	 */
	static void evltpt(double[] yend, double[] ystrt, double x1, double x2,
			double y1, double y2, double[] xo, double[] yo, int nn, doubleW x,
			double xold, int chk) {
		double lenBB = 0.0;
		double ratio = 0.0;
		double slope = 0.0;
		// determine the ratio of the distance the BB extended
		// to the distance between the two point.

		lenBB = Math.sqrt(Math.pow(yend[0] - ystrt[0], 2.0)
				+ Math.pow(yend[1] - ystrt[1], 2.0));
		// ratio is the change in x per unit of distance on this step, so the shortened segment can
		// be turned back into an x value.
		ratio = (x.val - xold) / lenBB;

		if (chk == 1) {
			if (yend[0] < x1) {
				if (yend[1] >= y1 && yend[1] <= y2) {
					// the slope changes every time an endpoint changes.
					slope = (ystrt[1] - yend[1]) / (ystrt[0] - yend[0]);
					// Finds where the segment meets the left edge: ystrt = (1, 0), yend = (-1, 2)
					// and x1 = 0 give slope -1 and the new end (0, 1).
					yend[1] = ystrt[1] - slope * (ystrt[0] - x1);
					yend[0] = x1;
				} else {
					// Leaving through a corner region is handled by meeting the top or bottom edge
					// instead, using the slope of x with respect to y.
					if (yend[1] > y2) {
						// note: if yend[1] = ystrt[1] an attempt to divide by
						// zero will occur
						slope = (ystrt[0] - yend[0]) / (ystrt[1] - yend[1]);
						yend[0] = ystrt[0] - slope * (ystrt[1] - y2);
						yend[1] = y2;
					}

					if (yend[1] < y1) {
						// note: if yend[1] = ystrt[1] an attempt to divide by
						// zero will occur
						slope = (ystrt[0] - yend[0]) / (ystrt[1] - yend[1]);
						yend[0] = ystrt[0] - slope * (ystrt[1] - y1);
						yend[1] = y1;
					}
				}
			}

			// Does the same for the right edge, using x2.
			if (yend[0] > x2) {
				if (yend[1] >= y1 && yend[1] <= y2) {
					// the slope changes every time an endpoint changes.
					slope = (ystrt[1] - yend[1]) / (ystrt[0] - yend[0]);
					yend[1] = ystrt[1] - slope * (ystrt[0] - x2);
					yend[0] = x2;
				} else {
					if (yend[1] > y2) {
						// note: if yend[1] = ystrt[1] an attempt to divide by
						// zero will occur
						slope = (ystrt[0] - yend[0]) / (ystrt[1] - yend[1]);
						yend[0] = ystrt[0] - slope * (ystrt[1] - y2);
						yend[1] = y2;
					}

					if (yend[1] < y1) {
						// note: if yend[1] = ystrt[1] an attempt to divide by
						// zero will occur
						slope = (ystrt[0] - yend[0]) / (ystrt[1] - yend[1]);
						yend[0] = ystrt[0] - slope * (ystrt[1] - y1);
						yend[1] = y1;
					}
				}
			}

			// A point already moved to a side edge has y in range, so these last two tests catch
			// only exits through the bottom or top.
			if (yend[1] < y1) {
				// note: if yend[1] = ystrt[1] an attempt to divide by zero will
				// occur
				slope = (ystrt[0] - yend[0]) / (ystrt[1] - yend[1]);
				yend[0] = ystrt[0] - slope * (ystrt[1] - y1);
				yend[1] = y1;
			}

			if (yend[1] > y2) {
				// note: if yend[1] = ystrt[1] an attempt to divide by zero will
				// occur
				slope = (ystrt[0] - yend[0]) / (ystrt[1] - yend[1]);
				yend[0] = ystrt[0] - slope * (ystrt[1] - y2);
				yend[1] = y2;
			}

			// For example, x advanced 0.2 over a segment 0.4 long gives ratio 0.5, and a shortened
			// length of 0.1 sets x to xold + 0.05.
			x.val = xold
					+ Math.sqrt(Math.pow(yend[0] - ystrt[0], 2.0)
							+ Math.pow(yend[1] - ystrt[1], 2.0)) * ratio;
		}

		// check xx and yy coordinates and set endpoints to these values
		// change x accordingly
		if (chk > 1) {
			// chkbxp returned 1 + i for the one-based point i, so chk = 3 selects xo[1] and yo[1].
			yend[0] = xo[chk - 2];
			yend[1] = yo[chk - 2];
			x.val = xold
					+ Math.sqrt(Math.pow(xo[chk - 2] - ystrt[0], 2.0)
							+ Math.pow(yo[chk - 2] - ystrt[1], 2.0)) * ratio;
		}
	} // evltpt

	/**
	 * Copies the summed Jacobian at x into the first 2 by 2 corner of df for the LU routines.
	 */
	void fdjac(double[] x, double[][] df) {
		Quad q = jacobianMatrix(x[0], x[1]);

		df[0][0] = q.getTerm(0, 0);
		df[0][1] = q.getTerm(0, 1);
		df[1][0] = q.getTerm(1, 0);
		df[1][1] = q.getTerm(1, 1);
	}

	/**
	 * Newton search for a point where the summed velocity is zero, starting from x; check ends
	 * false when the velocity falls below tol and true when the search stalls or runs out of
	 * iterations. n may not exceed NN = 10.
	 */
	void newt(double x[], int n, booleanW check, int iter, double tol) {
		double tolf = tol;
		int i = 0;
		int j = 0;
		int k = 0;
		final double STPMX = 100.0;
		final int NN = 10;
		double errx = 0.0;
		double errf = 0.0;
		// array index
		int[] indx = new int[NN];
		doubleW d = new doubleW(0.0);
		double fold = 0.0;
		doubleW f = new doubleW(0.0);
		double stpmax = 0.0;
		double[][] fjac = new double[NN][NN];
		double[] g = new double[NN];
		double[] p = new double[NN];
		double[] xold = new double[NN];
		double temp = 0.0;
		double[] xerr = new double[NN];
		double[] test = new double[NN];
		
		for (i = 1; i <= n; ++i)
			xerr[i - 1] = x[i - 1];

		// F(x0) as a starting value
		f.val = fmin(x, test, n);
		// ensure that the initial vector x is not a root of the function
		errf = 0.0;

		// errf is the largest velocity component at the start; if it is already below 0.01 tol the
		// start is accepted without iterating.
		for (i = 1; i <= n; ++i)
			if (Math.abs(test[i - 1]) > errf)
				errf = Math.abs(test[i - 1]);

		if (errf < 0.01 * tolf) {
			check.val = false;
			return;
		}

		// Calculate the stepmax factor for use in the Newton
		temp = 0.0;
		stpmax = 0.0;

		for (i = 1; i <= n; ++i)
			temp += Math.pow(x[i - 1], 2.0);

		// Limits each Newton step to 100 times the larger of |x| and n: x = (3, 4) and n = 2 give
		// 500.
		stpmax = STPMX * Math.max(Math.sqrt(temp), n);
		// check to see that a solution has been reached or the algorithm may
		// need further iterations
		for (k = 1; k <= iter; ++k) {
			// fdjac gets matrix of values from the jacobian function
			// using jacob
			fdjac(x, fjac);
			// Compute the gradient of f for the line search
			for (i = 1; i <= n; ++i) {
				// The gradient of half the squared speed is the transposed Jacobian times F, taken
				// here as column sums against test.
				temp = 0.0;
				for (j = 1; j <= n; ++j)
					temp = temp + fjac[j - 1][i - 1] * test[j - 1];

				g[i - 1] = temp;
			}

			// Store x and fold before call to linesearch. Linesearch returns a
			// new
			// x and the function value at that new x. Also compute on new
			// direction p
			for (i = 1; i <= n; ++i)
				xold[i - 1] = x[i - 1];

			// The starting x and f are saved because lnsrch moves x only along p from xold.
			fold = f.val;
			// The right side is -F; after lubksb solves with the factored Jacobian, p holds the
			// full Newton step.
			for (i = 1; i <= n; ++i)
				p[i - 1] = -test[i - 1];

			// ludcmp factors fjac in place and records row swaps in indx, which lubksb needs to
			// apply the same order to p.
			ludcmp(fjac, n, NN, indx, d, x);
			lubksb(fjac, n, NN, indx, p);
			lnsrch(n, xold, fold, g, p, x, f, stpmax, check, test);

			// convergence on function value, for zeros
			errx = 0.0;
			// test holds the velocity at the new x, so errx is the largest remaining component.
			for (i = 1; i <= n; ++i) {
				if (Math.abs(test[i - 1]) > errx)
					errx = Math.abs(test[i - 1]);
			}

			if (errx < tolf) {
				check.val = false;
				return;
			}

			if (check.val) {
				// convergence on delta(x) for a least square singular matrix
				temp = 0.0;
				// Check for a zero gradient of f
				temp = Math.max(f.val, 0.5 * n);
				// When lnsrch could not reduce f, this scaled gradient test tells a local minimum
				// of the speed apart from a zero; the velocity is checked once more before check
				// is set.
				errf = 0.0;
				for (i = 1; i <= n; ++i) {
					errx = Math.abs(g[i - 1]) * Math.max(Math
							.abs(x[i - 1]), 1.0)
							/ temp;

					if (errx > errf)
						errf = errx;
				}

				if (errf < tol) {
					f.val = fmin(x, test, n);
					errf = 0.0;
					for (i = 1; i <= n; ++i) {
						if (Math.abs(test[i - 1]) > errf)
							errf = Math.abs(test[i - 1]);
					}
				}

				if (errf < 0.01 * tolf)
					check.val = false;
				else
					check.val = true;

				return;
			}

			// convergence on percentage of change in x
			errf = 0.0;
			// Stops when no coordinate changed by more than tol relative to max(|x|, 1); check
			// stays as lnsrch left it, which is false on this path.
			for (i = 1; i <= n; ++i) {
				temp = Math.abs(x[i - 1] - xold[i - 1])
						/ Math.max(Math.abs(x[i - 1]), 1.0);
				if (temp > errf)
					errf = temp;
			}

			if (errf < tol)
				return;
		}// end of k

		// After iter passes without converging, the starting point is printed and check is set
		// true.
		for (k = 1; k <= n; ++k)
			System.out
					.println(xerr[k - 1]);

		check.val = true;
		return;
	}

	/**
	 * Returns half the squared speed: a velocity of (3, 4) stores (3, 4) in f and returns 12.5.
	 * Only the first two entries of f are written, so n must be 2.
	 */
	double fmin(double[] x, double[] f, int n) {
		// stores F(x), the velocity at x, in f
		int i = 0;
		double temp = 0.0;
		Pair velocity = velocityField(x[0], x[1]);

		f[0] = velocity.getX();
		f[1] = velocity.getY();
		for (i = 1; i <= n; ++i)
			temp += Math.pow(f[i - 1], 2.0);
		// returns half the sum of the squares of F(i)
		return 0.5 * temp;
	}

	/**
	 * Factors a in place into lower and upper parts with row pivoting, choosing each pivot by its
	 * size relative to the largest entry of its row in vv1. d ends as +1 or -1 for an even or odd
	 * number of row swaps.
	 */
	void ludcmp(double[][] a, int n, int np, int[] indx, doubleW d, double[] vv) {
		final double TINY = 1.0e-10;
		int i;int j;int k;
		int imax = 0;
		double dum = 0.0;
		double sum = 0.0;
		double temp = 0.0;
		final int NMAX = 500;
		double[] vv1 = new double[NMAX];
		d.val = 1.0;

		for (i = 1; i <= n; i++) {
			temp = 0.0;
			for (j = 1; j <= n; j++)
				if (Math.abs(a[i - 1][j - 1]) > temp)
					temp = Math.abs(a[i - 1][j - 1]);

			// vv1 holds 1 over each row's largest entry, for example 0.2 for the row [2, -5]; very
			// small or all-zero rows get huge values instead of a division by zero.
			if (temp > 1.e-306)
				vv1[i - 1] = 1.0 / temp;
			else if (temp > 0.0)
				vv1[i - 1] = 1.e306;
			else
				vv1[i - 1] = -1.e306;
		}

		for (j = 1; j <= n; j++) {
			// Upper part of column j: each entry above the diagonal subtracts products of entries
			// already factored.
			for (i = 1; i <= j - 1; i++) {
				sum = a[i - 1][j - 1];
				for (k = 1; k <= i - 1; k++)
					sum -= a[i - 1][k - 1] * a[k - 1][j - 1];

				a[i - 1][j - 1] = sum;
			}// end i

			temp = 0.0;
			// Diagonal and lower entries are found the same way, and the row with the largest
			// scaled value becomes the pivot row imax.
			for (i = j; i <= n; i++) {
				sum = a[i - 1][j - 1];
				for (k = 1; k <= j - 1; k++)
					sum -= a[i - 1][k - 1] * a[k - 1][j - 1];

				a[i - 1][j - 1] = sum;
				dum = vv1[i - 1] * Math.abs(sum);
				if (dum >= temp) {
					imax = i;
					temp = dum;
				}
			}// end i

			// Swapping rows flips the sign of d and moves the scale factor with the row.
			if (j != imax) {
				for (k = 1; k <= n; k++) {
					dum = a[imax - 1][k - 1];
					a[imax - 1][k - 1] = a[j - 1][k - 1];
					a[j - 1][k - 1] = dum;
				}// end k

				d.val = -d.val;
				vv1[imax - 1] = vv1[j - 1];
			}// end imax

			indx[j - 1] = imax;
			// A zero pivot is replaced by TINY so the division below and later back substitution
			// can go ahead.
			if (a[j - 1][j - 1] == 0.0)
				a[j - 1][j - 1] = TINY;

			if (j != n) {
				dum = 1.0 / a[j - 1][j - 1];
				for (i = j + 1; i <= n; i++) {
					a[i - 1][j - 1] = a[i - 1][j - 1] * dum;
				}// end i
			}// end if
		}// end outer
	}// end subroutine

	/**
	 * Solves the factored system for the right side b, overwriting b with the solution; a and indx
	 * must come from ludcmp.
	 */
	void lubksb(double[][] a, int n, int np, int[] indx, double[] b) {
		int i;int j;int l;int jj;int ii;double sum = 0.0;
		ii = 0;
		// Forward pass: each entry is put in pivot order, and ii marks the first nonzero entry of
		// b so the sums skip the leading zeros.
		for (i = 1; i <= n; i++) {
			// when ii is nonzero, there is a nonvanishing
			// element in a, and we has to do the
			// sums in the loop below
			l = indx[i - 1];
			sum = b[l - 1];
			b[l - 1] = b[i - 1];
			if (ii != 0) {
				for (j = ii; j <= i - 1; j++)
					sum -= a[i - 1][j - 1] * b[j - 1];
			}
			else if (sum != 0)
				ii = i;

			b[i - 1] = sum;
		}// end i
		// Backward pass from the last row, dividing by each diagonal pivot.
		for (i = n; i >= 1; i--) {
			sum = b[i - 1];
			for (j = i + 1; j <= n; j++)
				sum -= a[i - 1][j - 1] * b[j - 1];

			b[i - 1] = sum / a[i - 1][i - 1];
		}// end i
	}// end subroutine

	/**
	 * Backtracks along Newton direction p from xold until f drops enough, storing the velocity at
	 * the accepted x in x1; check becomes true only when the step shrinks below alamin and x is
	 * reset to xold.
	 */
	void lnsrch(int n, double[] xold, double fold, double[] g, double[] p,
			double[] x, doubleW f, double stpmax, booleanW check, double[] x1) {
		final double ALF = 1.0e-9;
		final double TOLX = 1.0e-12;
		int i = 0;
		double alam2 = 0.0;
		double tmplam = 0.0;
		double f2 = 0.0;
		double fold2 = 0.0;
		double a = 0.0;
		double b = 0.0;
		double alam = 0.0;
		double disc = 0.0;
		double slope = 0.0;
		double sum = 0.0;
		double temp = 0.0;
		double test = 0.0;
		double alamin = 0.0;
		check.val = false;
		sum = 0.0;
		for (i = 1; i <= n; ++i)
			sum += p[i - 1] * p[i - 1];

		sum = Math.sqrt(sum);
		// if norm of p is greater than stpmax, then scale p down
		if (sum > stpmax) {
			// Scales p down to length stpmax, keeping its direction: a length of 1000 with stpmax
			// 500 halves every component.
			for (i = 1; i <= n; ++i)
				p[i - 1] = p[i - 1] * stpmax / sum;
		}

		slope = 0.0;
		for (i = 1; i <= n; ++i)
			slope += g[i - 1] * p[i - 1];

		test = 0.0;
		for (i = 1; i <= n; ++i) {
			temp = Math.abs(p[i - 1]) / Math.max(Math.abs(xold[i - 1]), 1.0);
			if (temp > test)
				test = temp;
		}
		// alamin is the smallest fraction of p worth trying: a largest relative component of 0.5
		// gives 2e-12.
		alamin = TOLX / test;
		// start with the full Newton step
		alam = 1.0;
		// backtrack along p until f has decreased sufficiently
		while (true) {
			// update x with a better value, then load it in fmin to get a new
			// f
			for (i = 1; i <= n; ++i)
				x[i - 1] = xold[i - 1] + alam * p[i - 1];

			// Accepts x when f is at most fold + ALF * alam * slope, a decrease that slope being
			// negative requires.
			f.val = fmin(x, x1, n);
			if (alam < alamin) {
				for (i = 1; i <= n; ++i)
					x[i - 1] = xold[i - 1];
				// convergnce on delta(x)
				check.val = true;
				return;
			} else if (f.val <= fold + ALF * alam * slope)
				return;
			else {
				// The first backtrack uses a quadratic fit: slope = -2, fold = 1 and f = 3 give 2
				// / (2 * 4) = 0.25.
				if ((float) alam == 1.0F)
					tmplam = -slope / (2.0 * (f.val - fold - slope));
				else {
					// create simultaneous equations
					a = ((f.val - fold - alam * slope) / Math.pow(alam, 2.0)
							- (f2 - fold2 - alam2 * slope)
							/ Math.pow(alam2, 2.0)) / (alam - alam2);
					// Later backtracks fit a cubic through the last two tries; a and b are its
					// coefficients, found from those two tries.
					b = (-alam2
							* (f.val - fold - alam * slope) / Math.pow(alam,
							2.0) + alam
							* (f2 - fold2 - alam2 * slope) / Math.pow(alam2, 2.0))
							/ (alam - alam2);

					if ((float) a == 0.0F)
						tmplam = -slope / (2.0 * b);
					else {
						disc = b * b - 3.0 * a * slope;
						tmplam = (-b + Math.sqrt(disc)) / (3.0 * a);
					}

					// The new fraction is kept between a tenth and half of the last one, so the
					// search neither stalls nor jumps back.
					if (tmplam > 0.5 * alam)
						tmplam = 0.5 * alam;
				}
			}

			// The current try is saved as the second point for the next cubic fit.
			alam2 = alam;
			f2 = f.val;
			fold2 = fold;
			alam = Math.max(tmplam, 0.1 * alam);
		}// end big while
	}

	/**
	 * Adds Math.atan(y) to an offset chosen by the signs of x1 and x2: none when both are at least
	 * 0, 2π when only x2 is negative, π when x1 is negative. y = -1, x1 = 1, x2 = -1 gives 7π/4.
	 */
	static double atan(double y, double x1, double x2) {
		double tangent = 0;

		if (x1 >= 0.0 && x2 >= 0.0)
			tangent = Math.atan(y);
		if (x1 >= 0.0 && x2 < 0.0)
			tangent = Math.PI * 2.0 + Math.atan(y);
		if (x1 < 0.0 && x2 >= 0.0)
			tangent = Math.PI + Math.atan(y);
		if (x1 < 0.0 && x2 < 0.0)
			tangent = Math.PI + Math.atan(y);

		return tangent;
	}

	public void init() {
		// The images are read relative to the document base, while the help page is found relative
		// to the code base.
		URL codeBase = getDocumentBase();
		System.out.println(codeBase);
		imageSource = getImage(codeBase, "source.gif");
		imageSink = getImage(codeBase, "sink.gif");
		imageDipole = getImage(codeBase, "dipole.gif");
		imageCCWVortex = getImage(codeBase, "ccw_vortex.gif");
		imageCWVortex = getImage(codeBase, "cw_vortex.gif");
		imageFreeStream = getImage(codeBase, "arrow.gif");

		// waitForAll blocks until every icon has loaded; paintComponent sizes a BufferedImage from
		// the free stream icon, and its width and height are -1 until loading finishes.
		MediaTracker t = new MediaTracker(this);
		t.addImage(imageFreeStream, 0);
		t.addImage(imageSource, 1);
		t.addImage(imageSink, 2);
		t.addImage(imageDipole, 3);
		t.addImage(imageCCWVortex, 4);
		t.addImage(imageCWVortex, 5);

		try {
			t.waitForAll();
		} catch (InterruptedException ex) {
		}
	}

	public void start() {
		graphicArea.setGridScale(getWidth() / 8);
		defScale = graphicArea.getWidth() / 20;
		graphicArea.setScale(defScale);
	}

	/**
	 * Shows one row per slot of the point array, empty rows included. Columns 1 and 2 of a row
	 * that holds a point edit it in place; the other columns are recomputed from the field on each
	 * read.
	 */
	static class InfoPointTableModel extends AbstractTableModel {
		/**
		 * The same array the panel draws arrows for; the model never replaces it.
		 */
		private Pair[] infoPoints;
		private String[] columnNames;
		/**
		 * Shows at most two decimals, for example 3.14159 as "3.14" and 2.0 as "2".
		 */
		private DecimalFormat df; 

		public InfoPointTableModel(pflow f, Pair[] p) {
			owner = f;
			columnNames = new String[] { "Index", "X", "Y", "U", "V", "P" };
			infoPoints = p;
			df = new DecimalFormat("0.##");
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return infoPoints.length;
		}

		/**
		 * An empty slot gives an empty row; otherwise the velocity is computed on every call, even
		 * for the index and position columns.
		 */
		public Object getValueAt(int row, int col) {
			Pair p1 = infoPoints[row];

			if (null == p1)
				return null;

			Pair p2 = owner.velocityField(p1.getX(), p1.getY());
			Number n = null;

			switch (col) {
			case 0:
				n = new Integer(row);
				break;
			case 1:
				n = new Double(p1.getX());
				break;
			case 2:
				n = new Double(p1.getY());
				break;
			case 3:
				n = new Double(p2.getX());
				break;
			case 4:
				n = new Double(p2.getY());
				break;
			case 5:
				double u2 = square(p2.getX());
				double v2 = square(p2.getY());
				// 1 - (u² + v²)/2: u = 1, v = 0 gives 0.5.
				n = new Double(1 - (u2 + v2) / 2);
				break;
			default:
				System.err.println("Should never be here.");
			}
			// Each cell is a formatted string, so an edited cell comes back to setValueAt as text.
			return df.format(n);
		}

		public boolean isCellEditable(int row, int col) {
			// Only X and Y of an occupied row can be edited; the other columns are recomputed from
			// them.
			return (col >= 1 && col < 3 && infoPoints[row] != null);
		}

		public void setValueAt(Object o, int row, int col) {
			Pair p = infoPoints[row];

			try {
				String s = (String) o;
				// Text that does not parse is ignored and the point keeps its old value.
				double value = Double.parseDouble(s);
				if (col == 1)
					p.setX(value);
				else if (col == 2)
					p.setY(value);
				else
					System.err.println("Should never be here.");
			} catch (NumberFormatException nfe) {
			}
			// The repaint fires a table update from paintComponent, so the computed columns
			// refresh after an edit.
			owner.graphicArea.repaint();
		}

		private double square(double x) {
			return Math.pow(x, 2.0);
		}

		private final pflow owner;
	}

	static class CoordPanel extends JPanel implements Printable {
		/**
		 * paintComponent draws the axis cross and places the free stream icons relative to these
		 * two values.
		 */
		int X_C, Y_C;
		
		/**
		 * toScreen and toInner use these with XY_SCALE to convert between plot units and pixels.
		 */
		int X_CENTER;
		int Y_CENTER;

		/**
		 * Pixels per plot unit; it stays at 1 until start sets it, and setScale refuses zero or
		 * negative values, which protects the divisions in toInnerX and toInnerY.
		 */
		int XY_SCALE;
		/**
		 * Spacing between grid lines in pixels, and also the largest length of a pressure offset
		 * line.
		 */
		int gridSize;

		boolean gridEnabled;

		/**
		 * Sizes of the three start point arrays; each is scanned up to these limits.
		 */
		final int MAX_STREAMPOINTS;
		final int MAX_PRESSUREPOINTS;
		final int MAX_INFOPOINTS;

		Pair[] streamPoints;
		/**
		 * Column 0 of each row is the start of a pressure line; columns 1 and 2, if both are set,
		 * bound the part of the path where pressure is drawn.
		 */
		Pair[][] pressurePoints;
		/**
		 * Shared with the Data table model, so it is emptied in place and never replaced.
		 */
		Pair[] infoPoints;

		DecimalFormat df;
		final pflow owner;

		public CoordPanel(pflow f, int gs) {
			owner = f;

			this.MAX_STREAMPOINTS = 100;
			this.MAX_PRESSUREPOINTS = 100;
			this.MAX_INFOPOINTS = 100;
			this.streamPoints = new Pair[MAX_STREAMPOINTS];
			this.pressurePoints = new Pair[MAX_PRESSUREPOINTS][3];
			this.infoPoints = new Pair[MAX_INFOPOINTS];

			XY_SCALE = 1;

			df = new DecimalFormat("0.##");

			gridSize = gs;
			gridEnabled = false;
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			addComponentListener(new CoordPanelResizeListener(this));
			addMouseMotionListener(new CoordMotionListener(this));
			addMouseListener(new CoordMouseListener(this));
		}

		/** 
		 * Clears the singularities, streams and points and repaints the plot panel.
		 */
		public void reset() {
			// Clearing singularities and then paths leaves nothing for the repaint to trace.
			resetSingularities();
			resetStreams();
			resetPoints();
			repaint();
		}

		/**
		 * Clears the point values, pressure lines and stream lines whose
		 * display is enabled; the singularities stay.
		 */
		public void clear() {
			// Only the kinds of output currently shown are cleared. The points are emptied in
			// place, since the Data window's table model holds the same array.
			if (owner.pointValues.isSelected())
				Arrays.fill(infoPoints, null);
			// Emptying a kind of output that is not shown would drop data the user cannot see, so
			// only the selected kinds are cleared.
			if (owner.pressureCoefficient.isSelected())
				pressurePoints = new Pair[MAX_PRESSUREPOINTS][3];
			if (owner.allowStream.isSelected())
				streamPoints = new Pair[MAX_STREAMPOINTS];
			
			repaint();
		}

		/**
		 * Return the x and y size scaling factor used to
		 * zoom in on the plot.
		 * @return scaling factor of graph
		 */
		public int getScale() {
			return XY_SCALE;
		}

		/** 
		 * Sets the distance scaling value; non-positive values are ignored.
		 * @param s scaling factor for the graph
		 */
		public void setScale(int s) {
			if (s > 0)
				XY_SCALE = s;
			repaint();
		}

		/** 
		 * Sets the distance between grid lines on the
		 * graphing grid.  The value is specified in screen coordinates.
		 * @param g scaling factor for grid
		 */
		public void setGridScale(int g) {
			gridSize = g;
			repaint();
		}

		/** 
		 * Turn grid graphing on or off.
		 * @param b if true turn grid on, otherwise do not draw grid lines
		 */
		public void setGrid(boolean b) {
			gridEnabled = b;
			repaint();
		}

		/** 
		 * Draws a line with an arrow head at its end.
		 * @param x0 initial x coordinate of arrow
		 * @param y0 initial y coordinate of arrow
		 * @param x1 final x coordinate of arrow
		 * @param y1 final y coordinate of arrow
		 * @param g plotting device to Draw the arrow on 
		 */
		public void drawArrow(int x0, int y0, int x1, int y1, Graphics g) {
			// Angle of the direction from the tip back to the start: from (0, 0) to (10, 0) the
			// atan gives -0.0, and since x0 - x1 < 0 it becomes π; the two head strokes run 10
			// pixels back from the tip at ±0.3 radians. A vertical line divides by zero, giving an
			// infinite ratio whose atan is ±π/2.
			double angle = Math.atan((double) (y0 - y1) / (x0 - x1));
			if (x0 - x1 < 0)
				angle = angle + Math.PI;

			g.drawLine(x0, y0, x1, y1);

			// Draw an 'arrow'
			g.drawLine(x1, y1, x1 + (int) (Math.cos(angle + 0.3) * 10),
					y1 + (int) (Math.sin(angle + 0.3) * 10));
			g.drawLine(x1, y1, x1 + (int) (Math.cos(angle - 0.3) * 10),
					y1 + (int) (Math.sin(angle - 0.3) * 10));
		}

		/** 
		 * Clears all the point value locations.
		 */
		public void resetPoints() {
			// Filled in place because the table model holds this same array.
			Arrays.fill(infoPoints, null);
		}

		/**
		 * Used to clear all the streams and especially pressure drawn.  This function is
		 *  typically called when adding a new singularity.
		 */
		public void resetStreams() {
			// New arrays rather than a fill, since only this panel uses these two.
			streamPoints = new Pair[MAX_STREAMPOINTS];
			pressurePoints = new Pair[MAX_PRESSUREPOINTS][3];
		}

		/**
		 * Clears all the singularities.
		 */
		public void resetSingularities() {
			// Replaces the owner's array; the capacity stays MAX_SINGULARITIES.
			owner.singularities = new Singularity[owner.MAX_SINGULARITIES];
		}

		/**
		 * Paints the grid, axes, singularities, stream lines and point values.
		 * @param g draws all the compenants of grid
		 */
		public void paintComponent(Graphics g) {
			// Calling the superclass first clears the background before each redraw.
			super.paintComponent(g); // paint background

			// The Data window's rows are read from the same points and field, so its table is told
			// of each change drawn here.
			((AbstractTableModel) owner.infoTable.getModel()).fireTableRowsUpdated(0,
					MAX_INFOPOINTS - 1);

			// place the grid on the panel before anything
			// else is placed
			g.setColor(Color.GRAY);

			if (gridEnabled) {
				// Lines start at X_C modulo the spacing so one falls on the axis: X_C = 310 with
				// spacing 75 gives lines at 10, 85, ..., 310.
				for (int i = owner.minNonZero(X_C % gridSize, gridSize); i < getWidth(); 
						i += gridSize)
					for (int j = owner.minNonZero(Y_C % gridSize, gridSize); j < getHeight(); 
							j += gridSize) {
						g.drawLine(i, 0, i, getHeight());
						g.drawLine(0, j, getWidth(), j);
					}
			}

			g.setColor(Color.GRAY);
			
			//let there be an axis
			g.drawLine(X_C - 11, Y_C, X_C + 11, Y_C);
			// Three parallel strokes on each axis make the cross three pixels thick.
			g.drawLine(X_C - 10, Y_C + 1, X_C + 10, Y_C + 1);
			g.drawLine(X_C - 10, Y_C - 1, X_C + 10, Y_C - 1);
			g.drawLine(X_C, Y_C - 11, X_C, Y_C + 11);
			g.drawLine(X_C + 1, Y_C - 10, X_C + 1, Y_C + 10);
			g.drawLine(X_C - 1, Y_C - 10, X_C - 1, Y_C + 10);
			
			//label the axis
			g.drawString("x", X_C + 15, Y_C - 2);
			g.drawString("y", X_C + 2, Y_C - 15);

			// display the range of the plot
			g.setColor(Color.BLACK);
			// left edge
			g.drawLine(0, 0, 0, getHeight());
			// top
			g.drawLine(0, 0, getWidth(), 0);
			// bottom edge
			g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
			// right edge
			g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());

			// Corner labels give the plot units at the panel edges: width 600, X_CENTER 300 and
			// scale 30 give -10 and 10.
			String low_X = df.format(toInnerX(0));
			String high_X = df.format(toInnerX(getWidth()));

			String high_Y = df.format(toInnerY(-1));
			String low_Y = df.format(toInnerY(getHeight()));

			String range = "(" + low_X + ",+" + high_Y + ")";
			g.drawString(range, 10, 15);
			range = "(" + low_X + "," + low_Y + ")";
			g.drawString(range, 10, getHeight() - 10);
			range = "(+" + high_X + "," + low_Y + ")";
			g.drawString(range, getWidth() - 80, getHeight() - 10);
			range = "(+" + high_X + ",+" + high_Y + ")";
			g.drawString(range, getWidth() - 80, 15);

			// if no slots have any data, then escape here
			if (0 == owner.nextFreeSlot(owner.singularities, owner.MAX_SINGULARITIES))
				return;
			
			// Reached only when at least one singularity exists, so the wait cursor appears only
			// while there is something to trace.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			// draw singularities in yellow
			
			int j = 0;
			
			for (int i = 0; i < owner.nextFreeSlot(owner.singularities,
					owner.MAX_SINGULARITIES); ++i) {
				g.setColor(Color.YELLOW);
				if (owner.singularities[i] instanceof FreeStream) {
					FreeStream s = (FreeStream) owner.singularities[i];

					// A free stream has no position, so its icon is rotated by the negative angle,
					// because screen y points down, and placed in a row starting 240 pixels up and
					// left of the axis, 100 pixels apart: the second one is at X_C - 140.
					BufferedImage image = new BufferedImage(owner.imageFreeStream
							.getWidth(null), owner.imageFreeStream.getHeight(null),
							BufferedImage.TYPE_INT_ARGB);
					Graphics2D t = (Graphics2D) image.getGraphics();
					t.rotate(-s.getAngle(), owner.imageFreeStream.getWidth(null) / 2,
							owner.imageFreeStream.getHeight(null) / 2);
					t.drawImage(owner.imageFreeStream, 0, 0, null);
					g.drawImage(image, -240 + X_C + 100 * j, -240 + Y_C, null);
					g.setColor(Color.BLACK);
					g.drawString("" + s.getStrength() + "," + s.getAngle(), -240
							+ X_C + 100 * j + 10, -240 + Y_C + 5);
					j++;
				}

				if (owner.singularities[i] instanceof TwoDSource) {
					TwoDSource s = (TwoDSource) owner.singularities[i];
					// Offsets are chosen per icon so the image sits around the singularity's
					// screen position; the strength is written to its right.
					if (s.getStrength() < 0.0)
						g.drawImage(owner.imageSink, (int) toScreenX(s.getX()) - 16,
								(int) toScreenY(s.getY()) - 16, null);
					else
						g.drawImage(owner.imageSource,
								(int) toScreenX(s.getX()) - 12,
								(int) toScreenY(s.getY()) - 12, null);

					g.setColor(Color.BLACK);
					g.drawString("" + s.getStrength(),
							(int) toScreenX(s.getX()) + 10, (int) toScreenY(s
									.getY()) + 5);
				}

				if (owner.singularities[i] instanceof TwoDVortex) {
					TwoDVortex v = (TwoDVortex) owner.singularities[i];
					if (v.getStrength() < 0.0)
						g.drawImage(owner.imageCWVortex,
								(int) toScreenX(v.getX()) - 15,
								(int) toScreenY(v.getY()) - 15, null);
					else
						g.drawImage(owner.imageCCWVortex,
								(int) toScreenX(v.getX()) - 15,
								(int) toScreenY(v.getY()) - 15, null);

					g.setColor(Color.BLACK);
					g.drawString("" + v.getStrength(),
							(int) toScreenX(v.getX()) + 10, (int) toScreenY(v
									.getY()) + 5);
				}

				if (owner.singularities[i] instanceof TwoDDipole) {
					TwoDDipole d = (TwoDDipole) owner.singularities[i];
					g.drawImage(owner.imageDipole, (int) toScreenX(d.getX()) - 16,
							(int) toScreenY(d.getY()) - 16, null);
					g.setColor(Color.BLACK);
					g.drawString("" + d.getStrength() + "," + d.getAngle(),
							(int) toScreenX(d.getX()) + 10, (int) toScreenY(d
									.getY()) + 5);
				}

				if (owner.singularities[i] instanceof CornerFlow) {
					CornerFlow c = (CornerFlow) owner.singularities[i];
					int x1 = (int) toScreenX(c.getX());
					// A corner flow is marked by a small corner drawn twice, one pixel apart, to
					// thicken the stroke.
					int[] x = new int[] { x1 - 5, x1 + 5, x1 + 5 };
					int[] x2 = new int[] { x1 - 5, x1 + 4, x1 + 4 };
					int y1 = (int) toScreenY(c.getY());
					int[] y = new int[] { y1 - 5, y1 - 5, y1 + 5 };
					int[] y2 = new int[] { y1 - 4, y1 - 4, y1 + 5 };
					g.drawPolyline(x, y, 3);
					g.drawPolyline(x2, y2, 3);
					g.setColor(Color.BLACK);
					g.drawString("" + c.getAngle(), (int) toScreenX(c
							.getX()) + 10, (int) toScreenY(c.getY()) + 5);
				}

			}
			
			// Each pressure row is traced like a stream, then a scaled squared speed is drawn as
			// offsets across the path between the two bounding points.
			if (owner.pressureCoefficient.isSelected()) {
				for (int i = 0; i < owner.nextFreeRow(pressurePoints,
						MAX_PRESSUREPOINTS); ++i) {
					double x0 = pressurePoints[i][0].getX();
					double y0 = pressurePoints[i][0].getY();
					double[] y = { x0, y0 };
					// 3000 entries hold 1000 rows of three, matching the 1000 step limit passed to
					// odeint.
					double[] x = new double[3000];
					double[] sp = new double[owner.singularities.length];
					double[] hp = new double[owner.singularities.length];

					// sp and hp use the same indexes as singularities; entries for other slots
					// stay 0.0.
					for (j = 0; j < owner.singularities.length; j++) {
						if (owner.singularities[j] instanceof PointSingularity) {
							PointSingularity p = (PointSingularity) owner.singularities[j];
							sp[j] = p.getX();
							hp[j] = p.getY();
						}
					}

					intW nstp = new intW(0);
					intW nrjct = new intW(0);
					double tol = 1.e-8;
					// Step sizes scale with the plot's right edge in plot units: an edge at 10
					// gives hmin 0.05, hmx about 0.33, tdel about 0.17 and a first step of about
					// 0.083.
					double x1 = toInnerX(getWidth());
					double hmin = x1 / 200.0;
					double hmx = x1 / 30;
					double tdel = x1 / 60;
					double hstart = tdel / 2.0;

					intW count = new intW(0);

					owner.odeint(y, 2, x, toInnerX(0), toInnerX(getWidth()),
							toInnerY(getHeight()), toInnerY(0), sp, hp,
							owner.singularities.length, tol, hstart, hmin, hmx, nstp,
							nrjct, 1000, count, tdel);

					int[] xs = new int[2000];
					int[] ys = new int[2000];
					// Copies the rows in reverse order and truncates them to int: with count 3,
					// xs[0] takes row 2, xs[1] row 1 and xs[2] row 0.
					for (j = 3 * (count.val - 1); j >= 0; j -= 3) {
						xs[count.val - 1 - (j / 3)] = (int) x[j + 1];
						ys[count.val - 1 - (j / 3)] = (int) x[j + 2];
					}

					double[] zs = new double[2 * 1000];
					int smallPos = 0, largePos = 0;
					double smallDif = 1.0e18, largeDif = 1.0e18, scale = 1.0d;

					// For each bounding point, the nearest path index is found; the two indices
					// are put in order and kept at least 10 points from either end of the path.
					if (pressurePoints[i][1] != null
							&& pressurePoints[i][2] != null) {
						for (int k = 0; k < count.val; ++k) {
							double z1 = Math.sqrt(Math.pow(xs[k]
									- pressurePoints[i][1].getX(), 2.0)
									+ Math.pow(ys[k]
											- pressurePoints[i][1].getY(), 2.0));
							if (z1 < smallDif) {
								smallDif = z1;
								smallPos = k;
							}

							z1 = Math.sqrt(Math.pow(xs[k]
									- pressurePoints[i][2].getX(), 2.0)
									+ Math.pow(ys[k]
											- pressurePoints[i][2].getY(), 2.0));
							if (z1 < largeDif) {
								largeDif = z1;
								largePos = k;
							}
						}

						if (largePos < smallPos) {
							int temp = smallPos;
							smallPos = largePos;
							largePos = temp;
						}

						if (smallPos < 10)
							smallPos = 10;
						if (largePos > count.val - 10)
							largePos = count.val - 10;

						double sum_x = 0.0;
						double sum_y = 0.0;

						// The combined free stream velocity is the reference speed; without a free
						// stream, dum is forced to 1 so the ratio is the squared speed itself.
						for (j = 0; j < owner.nextFreeSlot(owner.singularities,
								owner.MAX_SINGULARITIES); ++j)
							if (owner.singularities[j] instanceof FreeStream) {
								FreeStream s = (FreeStream) owner.singularities[j];
								sum_x += s.getStrength()
										* Math.cos(s.getAngle());
								sum_y += s.getStrength()
										* Math.sin(s.getAngle());
							}

						double dum = Math.sqrt(Math.pow(sum_x, 2.0)
								+ Math.pow(sum_y, 2.0));
						if (Math.abs(dum) < 1.0e-5)
							dum = 1.0;

						double pm = 0.0;
						// zs is the squared speed over the squared reference speed; pm tracks the
						// largest value in the range.
						for (j = smallPos; j <= largePos; ++j) {
							Pair p = owner.velocityField(xs[j], ys[j]);
							zs[j] = (Math.pow(p.getX(), 2.0) +   
							 Math.pow(p.getY(), 2.0)) / Math.pow(dum, 2.0);
							
							if (zs[j] > pm)
								pm = zs[j];
						}

						// Scales so the largest value spans one grid spacing: pm = 4 with spacing
						// 75 gives a scale of 18.75, so a value of 2 becomes 37.5 pixels.
						scale = gridSize / pm;
						for (j = smallPos; j <= largePos; j++)
							zs[j] *= scale;
					}

					// Converts the path to pixels only after the pressure values are computed in
					// plot units.
					for (j = 0; j < count.val; ++j) {
						xs[j] = (int) toScreenX(xs[j]);
						ys[j] = (int) toScreenY(ys[j]);
					}

					int[] xp = new int[count.val];
					int[] yp = new int[count.val];
					int cnt = 0;
					
					if (count.val != 0) {
						g.setColor(Color.BLUE);
						g.drawPolyline(xs, ys, count.val);
						if (pressurePoints[i][1] != null
								&& pressurePoints[i][2] != null) {
							g.setColor(Color.CYAN);
							int rep = 0;

							// An offset is drawn only when the path has moved more than 4 pixels
							// since the last one drawn; rep counts the points skipped since then,
							// and the direction is taken from the point five steps back.
							for (j = smallPos; j <= largePos; j++)
								if (Math.sqrt(Math.pow(xs[j] - xs[j - 1 - rep],
										2.0)
										+ Math.pow(ys[j] - ys[j - 1 - rep], 2.0)) > 4.0) {
									double dx = xs[j] - xs[j - 5];
									double dy = ys[j] - ys[j - 5];
									double x3, y3;
									// (xd, yd) is perpendicular to (dx, dy) with length zs: dx =
									// 3, dy = 4 and zs = 10 give x3 = 6, y3 = -8, so the offset is
									// (-8, 6).
									x3 = zs[j]
											/ Math.sqrt(Math.pow(dy, 2.0)
													/ Math.pow(dx, 2.0) + 1.0);
									y3 = -dy * x3 / dx;
									// the offset is perpendicular to the line
									double yd = x3;
									double xd = y3;
									// Near-vertical segments with |dx| < 0.01 would divide by
									// almost zero, so they are skipped and counted in rep.
									if (Math.abs(dx) < 1.0e-2)
										++rep;
									else {
										g.drawLine(xs[j], ys[j],
												(int) (xs[j] + xd),
												(int) (ys[j] + yd));
										xp[cnt] = (int) (xs[j] + xd);
										yp[cnt] = (int) (ys[j] + yd);
										++cnt;
										rep = 0;
									}
								} else
									++rep;
						}
						// Joins the offset tips into the curve for the pressure coefficient.
						g.drawPolyline(xp, yp, cnt);
					} else { // reppan, realloc the free stream
						int k = i;
						while (pressurePoints[k] != null)
							pressurePoints[k] = pressurePoints[k + 1];

						// A count of 0 means odeint recorded no point from this start.
						System.out
								.println("Numerical routines fail at input point");
						Toolkit.getDefaultToolkit().beep();
					}
				} // end

			}
			// allow streams are being plotted
			if (owner.allowStream.isSelected()) {
				for (j = 0; j < owner.nextFreeSlot(streamPoints,
						MAX_STREAMPOINTS); ++j) {
					double x0 = streamPoints[j].getX();
					double y0 = streamPoints[j].getY();
					double[] y = { x0, y0 };
					double[] x = new double[30000];
					double[] sp = new double[owner.singularities.length];
					double[] hp = new double[owner.singularities.length];
					for (int k = 0; k < owner.singularities.length; k++) {
						if (owner.singularities[k] instanceof PointSingularity) {
							PointSingularity p = (PointSingularity) owner.singularities[k];
							sp[k] = p.getX();
							hp[k] = p.getY();
						}
					}

					intW nstp = new intW(0);
					intW nrjct = new intW(0);
					// Streams use fixed plot-unit steps: a point every 0.1, steps of at most 0.2
					// and at least 1e-4, up to 10000 steps, stored in 30000 entries.
					double tdel = 0.1;
					double tol = 1.e-8;
					double hstart = tdel / 2.0;
					double hmx = tdel * 2;
					double hmin = Math.sqrt(tol);

					intW count = new intW(0);

					owner.odeint(y, 2, x, toInnerX(0), toInnerX(getWidth()),
							toInnerY(getHeight()), toInnerY(0), sp, hp,
							owner.singularities.length, tol, hstart, hmin, hmx, nstp,
							nrjct, 10000, count, tdel);

					int[] xp = new int[10000];
					int[] yp = new int[10000];

					// Rows are converted in forward order, so the polyline runs from the start
					// point along the flow.
					for (int i = 0; i < 3 * count.val; i += 3) {
						xp[i / 3] = (int) toScreenX(x[i + 1]);
						yp[i / 3] = (int) toScreenY(x[i + 2]);

					}

					if (count.val != 0) {
						g.setColor(Color.BLUE);
						g.drawPolyline(xp, yp, count.val);
					} else {
						int k = j;
						while (streamPoints[k] != null)
							streamPoints[k] = streamPoints[k + 1];
						System.out
								.println("Numerical routines fail at input point");
						Toolkit.getDefaultToolkit().beep();
					}
				}
			}

			if (owner.pointValues.isSelected()) {
				double V_MAG;
				double scale;
				double sum_x = 0.0;
				double sum_y = 0.0;

				// The free stream sum is computed for the reference speed, though the arrow scale
				// is 1 in both branches below.
				for (j = 0; j < owner.nextFreeSlot(owner.singularities,
						MAX_SINGULARITIES); ++j)
					if (owner.singularities[j] instanceof FreeStream) {
						FreeStream s = (FreeStream) owner.singularities[j];
						sum_x += s.getStrength() * Math.cos(s.getAngle());
						sum_y += s.getStrength() * Math.sin(s.getAngle());
					}
				// scaling factor of the vectors, currently always 1
				V_MAG = Math
						.abs(Math.sqrt(Math.pow(sum_x, 2.0)
								+ Math.pow(sum_y, 2.0)));

				if (V_MAG < 1.0e-5)
					scale = 1.0;
				else
					scale = 1.0;
				// paint the point value field
				for (j = 0; j < owner.nextFreeSlot(infoPoints,
						MAX_INFOPOINTS); j++) {
					g.setColor(Color.RED);
					double x = infoPoints[j].getX();
					double y = infoPoints[j].getY();
					Pair z = owner.velocityField(x, y);
					double x0 = z.getX();
					double y0 = z.getY();

					// Dividing by the speed leaves a unit direction, so every arrow is one plot
					// unit long, that is XY_SCALE pixels.
					double s = Math.sqrt(x0 * x0 + y0 * y0);

					x0 = x0 / s;
					y0 = y0 / s;

					drawArrow((int) toScreenX(x), (int) toScreenY(y), (int) toScreenX(x + x0), (int) toScreenY(y
							+ y0), g);

					g.setColor(Color.BLACK);

					// The label goes below the tip when the arrow points down on screen and above
					// it otherwise, so it does not overlap the arrow.
					if (toScreenY(y) < toScreenY(y + y0)) {
						String info = "(" + String.valueOf(j) + ")";

						g.drawString(info, (int) toScreenX(x + x0), (int) toScreenY(y + y0) + 15);
					} else {
						String info = "(" + String.valueOf(j) + ")";
						g.drawString(info, (int) toScreenX(x + x0), (int) toScreenY(y + y0) - 5);
					}
				}
			}// end allow point values

			// Restores the crosshair set in the constructor once tracing is done.
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		}

		public int print(Graphics g, PageFormat pf, int page) {

			// The plot fits on one page, so only page 0 exists.
			if (page != 0)
				return NO_SUCH_PAGE;

			Graphics2D g2 = (Graphics2D) g;
			// Moves the origin to the printable area and paints at the panel's current size and
			// scale.
			g2.translate(pf.getImageableX(), pf.getImageableY());
			paintComponent(g2);
			return PAGE_EXISTS;
		}

		final double toInnerX(double a) {
			// Turns a pixel column into plot units: X_CENTER 300 and scale 30 map column 600 to
			// 10.
			return (a - X_CENTER) / XY_SCALE;
		}

		final double toInnerY(double b) {
			// Screen rows grow downward, so the sign is flipped: Y_CENTER -300 and scale 30 map
			// row 240 to 2, the inverse of toScreenY.
			return (-b - Y_CENTER) / XY_SCALE;
		}

		double toScreenX(double a) {
			// The inverse of toInnerX: 10 with X_CENTER 300 and scale 30 gives 600.
			return (a * XY_SCALE) + X_CENTER;
		}

		double toScreenY(double b) {
			// 2 with Y_CENTER -300 and scale 30 gives -(60 - 300) = 240, so larger plot y moves up
			// the screen.
			return -((b * XY_SCALE) + Y_CENTER);
		}
	}
}
