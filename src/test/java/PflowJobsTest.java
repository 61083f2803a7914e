/*
 * Drives the whole program through its own controls. Before each test a new pflow is opened on the
 * event thread, and after each test every window is disposed, so no test sees another's state. All
 * Swing work goes through edt, which blocks until the event thread has run it. The helpers set the
 * fields and press ADD, click menu items by index, send mouse events at plot coordinates, paint
 * the plot into an image for pixel checks, read and close an option pane, and replace the file
 * chooser. The tests then inspect the singularities array, the table, the status bar, the files
 * and the pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of pflow, each driven through the program as the stand-in host starts it.
 */
public class PflowJobsTest {
	/**
	 * Replaced by open before each test.
	 */
	pflow p;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void open() throws Exception {
		edt(() -> AppletHost.open(p = new pflow()));
		// start() is queued behind the layout
		edt(() -> {});
	}

	@After
	public void close() throws Exception {
		// Disposing every window, the user guide and dialogs included, keeps later tests from
		// finding this test's windows in Window.getWindows.
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	static void edt(Runnable r) throws Exception {
		// invokeAndWait rethrows whatever r throws inside an InvocationTargetException, so a
		// failed assertion run on the event thread still fails the test.
		SwingUtilities.invokeAndWait(r);
	}

	/** Chooses a type and fills the fields, as a user would before pressing ADD. */
	void fill(String type, double s, double o, double x, double y) throws Exception {
		edt(() -> {
			p.combo.setSelectedItem(type);
			// Strings such as "2.0" contain only digits and a dot, with a leading minus for
			// negatives, so they get through the number field's document.
			p.strength.setText("" + s);
			p.orientation.setText("" + o);
			p.x.setText("" + x);
			p.y.setText("" + y);
		});
	}

	void add(String type, double s, double o, double x, double y) throws Exception {
		fill(type, s, o, x, y);
		edt(() -> p.add.doClick());
	}

	/** Runs r in a later event and returns the message of the option pane it opens, closing it. */
	static Object dialog(Runnable r) throws Exception {
		// The option pane is modal, so invokeAndWait would block on it. Instead r runs later and
		// the windows are polled every 20 ms, up to 250 times or about 5 s, and null means no pane
		// opened.
		SwingUtilities.invokeLater(r);
		for (int i = 0; i < 250; i++) {
			Thread.sleep(20);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0))
							.getMessage();
					edt(w::dispose);
					return message;
				}
		}
		return null;
	}

	/** Hands pflow a file chooser that answers with f at once. */
	void choose(File f) {
		// Neither dialog is shown: both open and save select f and approve at once, so save and
		// load run without a user.
		p.chooser = new JFileChooser() {
			public int showOpenDialog(Component c) {
				setSelectedFile(f);
				return APPROVE_OPTION;
			}

			public int showSaveDialog(Component c) {
				return showOpenDialog(c);
			}
		};
	}

	/** Clicks item i of menu m on the menu bar. */
	void menu(int m, int i) throws Exception {
		// As the tests below use them, menu 0 holds save (0) and load (1), menu 1 holds clear (0),
		// reset (1) and the zooms (3 to 5), and menu 2 holds the grid (0).
		edt(() -> p.menu.getMenu(m).getItem(i).doClick());
	}

	/** Sends a mouse event to the plot at a point in plot units. */
	void mouse(int id, int button, double x, double y) throws Exception {
		pflow.CoordPanel g = p.graphicArea;
		// The cast to int truncates, so the event lands on the pixel that holds the point rather
		// than exactly on it.
		edt(() -> g.dispatchEvent(new MouseEvent(g, id, System.currentTimeMillis(), 0,
				(int) g.toScreenX(x), (int) g.toScreenY(y), 1, false, button)));
	}

	void click(double x, double y) throws Exception {
		mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, x, y);
	}

	BufferedImage paint() throws Exception {
		// The image matches the panel's size, and because painting runs through edt, the test
		// fails if paint throws.
		BufferedImage image = new BufferedImage(p.graphicArea.getWidth(), p.graphicArea.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		edt(() -> p.graphicArea.paint(image.getGraphics()));
		return image;
	}

	@Test
	public void startShowsThePlotCentredAndScaled() throws Exception {
		pflow.CoordPanel g = p.graphicArea;
		assertTrue(g.getWidth() > 0);
		// The scale is width/20 pixels per unit, so the plot spans 20 units across, from -10 to 10
		// about the centre.
		assertEquals(g.getWidth() / 2, g.X_C);
		assertEquals(g.getHeight() / 2, g.Y_C);
		assertEquals(g.getWidth() / 20, g.getScale());
		assertEquals(p.getWidth() / 8, g.gridSize);
		// A free stream is drawn from the arrow image, which must have loaded to have a size.
		add("Free Stream", 2, 0, 0, 0);
		assertTrue(p.singularities[0] instanceof FreeStream);
		paint();
	}

	@Test
	public void helpShowsTheUserGuide() throws Exception {
		// The help item opens its page in a new window, so it runs later and the frames are polled
		// up to 100 times, 50 ms apart, for the one titled userguide.
		SwingUtilities.invokeLater(() -> ((JMenuItem) p.popup.getComponent(0)).doClick());
		URL page = null;
		for (int i = 0; i < 100 && page == null; i++) {
			Thread.sleep(50);
			for (Frame f : Frame.getFrames())
				if (f.isVisible() && "userguide".equals(f.getTitle()))
					page = ((JEditorPane) ((JScrollPane) ((JFrame) f).getContentPane().getComponent(0))
							.getViewport().getView()).getPage();
		}
		// The page resolves against the code base, and opening its stream proves the file is
		// present there.
		assertEquals(new URL(p.getCodeBase(), "html/userguide.html"), page);
		page.openStream().close();
	}

	@Test
	public void addWithNoTypeIsRefusedAndAddResetsTheFields() throws Exception {
		// With the combo still on its prompt, the click adds nothing.
		edt(() -> p.add.doClick());
		assertNull(p.singularities[0]);

		add("2D Vortex", 4, 0, 3, 3);
		assertTrue(p.singularities[0] instanceof TwoDVortex);
		edt(() -> {
			assertEquals("Select Type:", p.combo.getSelectedItem());
			// After a successful ADD, every field reads 0 and is disabled.
			for (DoubleTextField f : new DoubleTextField[] { p.strength, p.orientation, p.x, p.y }) {
				assertEquals("0", f.getText());
				assertFalse(f.isEnabled());
			}
		});
	}

	@Test
	public void tableShowsThePointsClickedAfterClear() throws Exception {
		edt(() -> p.pointValues.doClick());
		// Clear wipes the first click, so only the later point fills row 0 and row 1 stays empty.
		click(2, 1);
		menu(1, 0);
		click(-3, 2);
		edt(() -> {
			assertEquals("-3", p.infoTable.getValueAt(0, 1));
			assertEquals("2", p.infoTable.getValueAt(0, 2));
			assertNull(p.infoTable.getValueAt(1, 1));
		});
	}

	@Test
	public void tableIsToldOfAnEditAndShowsTheNewPointsValues() throws Exception {
		edt(() -> p.pointValues.doClick());
		add("Free Stream", 2, 0, 0, 0);
		click(4, -4);
		add("2D Source", 6, 0, 0, 0);
		TableModelEvent[] told = new TableModelEvent[1];
		edt(() -> {
			p.infoTable.getModel().addTableModelListener(e -> told[0] = e);
			// Editing the point in row 0 moves it from (4, -4) to (1, 0), and the model must fire
			// an event covering that row.
			p.infoTable.setValueAt("1", 0, 1);
			p.infoTable.setValueAt("0", 0, 2);
			// an empty row holds no point to edit
			assertFalse(p.infoTable.editCellAt(1, 1));
		});
		// The event may arrive after edt returns, so the test waits for it for up to 2 s.
		for (int i = 0; i < 100 && told[0] == null; i++)
			Thread.sleep(20);
		assertTrue(told[0] != null && told[0].getFirstRow() <= 0 && told[0].getLastRow() >= 0);
		edt(() -> {
			// At (1, 0), the free stream of 2 plus the source of 6 give u = 2 + 6/(2π), about
			// 2.955, shown as 2.95. Each last column expected in these tests equals 1 - (u² +
			// v²)/2, here about -3.37.
			assertEquals("2.95", p.infoTable.getValueAt(0, 3));
			assertEquals("0", p.infoTable.getValueAt(0, 4));
			assertEquals("-3.37", p.infoTable.getValueAt(0, 5));
		});
	}

	@Test
	public void addsEachTypeAndRefusesZeroStrengthAndNoCornerOrientation() throws Exception {
		// The four adds fill slots 0 to 3 in order.
		add("Free Stream", 2, 0.5, 0, 0);
		add("2D Source", -3, 0, 1, 2);
		add("2D Vortex", 4, 0, -1, 2);
		add("2D Dipole", 5, 1, 3, -4);
		fill("2D Vortex", 0, 0, 1, 1);
		assertEquals("Pleae enter a value for strength", dialog(() -> p.add.doClick()));
		// Corner Flow is refused for its missing orientation even with strength 0, and once "1.5"
		// is picked, the same fields, strength 0 included, are added to slot 4.
		fill("Corner Flow", 0, 0, 6, 7);
		assertEquals("Please select an orientation.", dialog(() -> p.add.doClick()));
		assertNull(p.singularities[4]);
		edt(() -> p.corner.setSelectedItem("1.5"));
		edt(() -> p.add.doClick());

		FreeStream f = (FreeStream) p.singularities[0];
		assertEquals(2, f.getStrength(), 0);
		assertEquals(0.5, f.getAngle(), 0);
		TwoDSource sink = (TwoDSource) p.singularities[1];
		assertEquals(-3, sink.getStrength(), 0);
		assertEquals(2, sink.getY(), 0);
		assertEquals(-1, ((TwoDVortex) p.singularities[2]).getX(), 0);
		TwoDDipole d = (TwoDDipole) p.singularities[3];
		assertEquals(1, d.getAngle(), 0);
		assertEquals(-4, d.getY(), 0);
		CornerFlow c = (CornerFlow) p.singularities[4];
		assertEquals(1.5, c.getAngle(), 0);
		assertEquals(6, c.getX(), 0);
		paint();
	}

	@Test
	public void statusBarShowsThePointerInPlotUnits() throws Exception {
		// Whole plot units show without decimals, and moving off the plot clears the message.
		mouse(MouseEvent.MOUSE_MOVED, 0, 2, -1);
		assertEquals("X: 2  Y: -1", p.statusBar.message);
		mouse(MouseEvent.MOUSE_EXITED, 0, 2, -1);
		assertEquals("", p.statusBar.message);
	}

	@Test
	public void streamLineRunsFromTheClickToTheEdge() throws Exception {
		edt(() -> p.allowStream.doClick());
		add("Free Stream", 1, 0, 0, 0);
		// With stream lines on, a click seeds a line. In a free stream of angle 0 starting from
		// (0, 1), the line runs right along y = 1, so it is blue 60 pixels right of the centre and
		// near the right edge, but not 60 pixels to the left.
		click(0, 1);
		BufferedImage image = paint();
		int y = (int) p.graphicArea.toScreenY(1);
		int blue = Color.BLUE.getRGB();
		assertEquals(blue, image.getRGB(p.graphicArea.X_C + 60, y));
		assertEquals(blue, image.getRGB(image.getWidth() - 3, y));
		assertTrue(blue != image.getRGB(p.graphicArea.X_C - 60, y));
	}

	@Test
	public void pointEvaluationGivesTheFieldAtEachPoint() throws Exception {
		edt(() -> p.pointValues.doClick());
		assertTrue(p.tableFrame.isVisible());
		add("Free Stream", 1, 0, 0, 0);
		add("2D Vortex", 2 * Math.PI, 0, 0, 0);
		// At (1, 0), the free stream gives u = 1 and the vortex of strength 2π at the origin gives
		// v = 1, so columns 1 to 4 read x 1, y 0, u 1, v 1.
		click(1, 0);
		edt(() -> assertEquals(Arrays.asList("0", "1", "0", "1", "1", "0"), Arrays.asList(
				p.infoTable.getValueAt(0, 0), p.infoTable.getValueAt(0, 1), p.infoTable.getValueAt(0, 2),
				p.infoTable.getValueAt(0, 3), p.infoTable.getValueAt(0, 4), p.infoTable.getValueAt(0, 5))));
		// the arrow points along (1, 1)
		BufferedImage image = paint();
		// The red arrow from (1, 0) along (1, 1) passes (1.5, 0.5), and checking ±2 pixels allows
		// for rounding.
		int x = (int) p.graphicArea.toScreenX(1.5), y = (int) p.graphicArea.toScreenY(0.5);
		boolean red = false;
		for (int i = -2; i <= 2; i++)
			red |= image.getRGB(x + i, y) == Color.RED.getRGB();
		assertTrue(red);
	}

	@Test
	public void dataWindowSaveWritesThePointsAsCsv() throws Exception {
		edt(() -> p.pointValues.doClick());
		add("Free Stream", 2, 0, 0, 0);
		click(1, 0);
		click(-2, 3);
		File csv = folder.newFile();
		choose(csv);
		// Component 0 of the table window is its save button. Each row is written as x, y, u, v
		// and the last column, with no header.
		edt(() -> ((JButton) p.tableFrame.getContentPane().getComponent(0)).doClick());
		assertEquals(Arrays.asList("1,0,2,0,-1", "-2,3,2,0,-1"), Files.readAllLines(csv.toPath()));
	}

	@Test
	public void clearKeepsTheSingularitiesAndResetEmptiesAll() throws Exception {
		edt(() -> {
			p.allowStream.doClick();
			p.pointValues.doClick();
		});
		add("Free Stream", 1, 0, 0, 0);
		click(1, 1);
		// Clear, whether from the menu or by a middle-button click, empties the stream and point
		// lists but keeps the flow; reset also empties the singularities.
		menu(1, 0);
		assertNull(p.graphicArea.streamPoints[0]);
		assertNull(p.graphicArea.infoPoints[0]);
		assertTrue(p.singularities[0] instanceof FreeStream);

		click(1, 1);
		mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON2, 0, 0);
		assertNull(p.graphicArea.streamPoints[0]);
		assertNull(p.graphicArea.infoPoints[0]);

		click(1, 1);
		menu(1, 1);
		assertNull(p.graphicArea.streamPoints[0]);
		assertNull(p.graphicArea.infoPoints[0]);
		assertNull(p.singularities[0]);
	}

	@Test
	public void zoomDoublesHalvesAndResetsTheScale() throws Exception {
		pflow.CoordPanel g = p.graphicArea;
		// Zoom in doubles the scale, so the plot x of pixel 0 becomes -X_CENTER/(2s). Two zoom
		// outs then give s/2 with integer division, and the third zoom item restores s.
		int s = g.getWidth() / 20;
		menu(1, 3);
		assertEquals(2 * s, g.getScale());
		assertEquals(-g.X_CENTER / (2.0 * s), g.toInnerX(0), 1e-9);
		menu(1, 4);
		menu(1, 4);
		assertEquals(s / 2, g.getScale());
		menu(1, 5);
		assertEquals(s, g.getScale());
		assertEquals(-g.X_CENTER / (double) s, g.toInnerX(0), 1e-9);
	}

	@Test
	public void gridTurnsOnAndOff() throws Exception {
		pflow.CoordPanel g = p.graphicArea;
		// Grid lines fall every gridSize pixels from the centre, so x lands on a grid column, and
		// 40 pixels below the centre stays off the horizontal axis.
		int x = p.minNonZero(g.X_C % g.gridSize, g.gridSize), y = g.Y_C + 40;
		menu(2, 0);
		assertEquals(Color.GRAY.getRGB(), paint().getRGB(x, y));
		menu(2, 0);
		assertTrue(Color.GRAY.getRGB() != paint().getRGB(x, y));
	}

	@Test
	public void savedFlowLoadsBackAndOtherFilesAreRefused() throws Exception {
		add("2D Vortex", 3, 0, 1, 2);
		File flow = folder.newFile();
		choose(flow);
		// Save, reset, then load must bring back the vortex saved in slot 0.
		menu(0, 0);
		menu(1, 1);
		menu(0, 1);
		TwoDVortex v = (TwoDVortex) p.singularities[0];
		assertEquals(3, v.getStrength(), 0);
		assertEquals(2, v.getY(), 0);

		File text = folder.newFile();
		Files.write(text.toPath(), "not a flow".getBytes());
		choose(text);
		assertEquals("Error loading data.", dialog(() -> p.menu.getMenu(0).getItem(1).doClick()));
		// a class from outside the program is refused by the load filter
		File foreign = folder.newFile();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(foreign))) {
			out.writeObject(new ArrayList<>(Arrays.asList(new TwoDSource(1, 0, 0))));
		}
		choose(foreign);
		assertEquals("Error loading data.", dialog(() -> p.menu.getMenu(0).getItem(1).doClick()));
		// Both refused loads leave the earlier loaded vortex in place as the same object.
		assertTrue(p.singularities[0] == v);
	}

	@Test
	public void printDrawsPageOneOnly() throws Exception {
		BufferedImage image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
		PageFormat pf = new PageFormat();
		pflow.CoordPanel g = p.graphicArea;
		edt(() -> {
			// Only page index 0 is drawn; index 1 reports NO_SUCH_PAGE.
			assertEquals(Printable.PAGE_EXISTS, g.print(image.getGraphics(), pf, 0));
			assertEquals(Printable.NO_SUCH_PAGE, g.print(image.getGraphics(), pf, 1));
		});
		// the axes cross, moved to the printable area
		assertEquals(Color.GRAY.getRGB(), image.getRGB((int) pf.getImageableX() + g.X_C + 5,
				(int) pf.getImageableY() + g.Y_C));
	}

	@Test
	public void aboutShowsTheAboutDialog() throws Exception {
		// Popup item 2 opens the about dialog, just as item 0 opens help.
		edt(() -> ((JMenuItem) p.popup.getComponent(2)).doClick());
		assertTrue(p.aboutDialog.isVisible());
	}
}
