import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import javax.swing.event.TableModelEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of pflow, each driven through the program as the stand-in host starts it.
 */
public class PflowJobsTest {
	pflow p;

	@Before
	public void open() throws Exception {
		edt(() -> AppletHost.open(p = new pflow()));
		// start() is queued behind the layout
		edt(() -> {});
	}

	@After
	public void close() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Chooses a type, fills the fields and presses ADD in a later event, as a user would. */
	void add(String type, double s, double o, double x, double y) throws Exception {
		edt(() -> {
			p.combo.setSelectedItem(type);
			p.strength.setText("" + s);
			p.orientation.setText("" + o);
			p.x.setText("" + x);
			p.y.setText("" + y);
		});
		edt(() -> p.add.doClick());
	}

	/** Sends a mouse event to the plot at a point in plot units. */
	void mouse(int id, int button, double x, double y) throws Exception {
		pflow.CoordPanel g = p.graphicArea;
		edt(() -> g.dispatchEvent(new MouseEvent(g, id, System.currentTimeMillis(), 0,
				(int) g.toScreenX(x), (int) g.toScreenY(y), 1, false, button)));
	}

	void click(double x, double y) throws Exception {
		mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, x, y);
	}

	BufferedImage paint() throws Exception {
		BufferedImage image = new BufferedImage(p.graphicArea.getWidth(), p.graphicArea.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		edt(() -> p.graphicArea.paint(image.getGraphics()));
		return image;
	}

	@Test
	public void startShowsThePlotCentredAndScaled() throws Exception {
		pflow.CoordPanel g = p.graphicArea;
		assertTrue(g.getWidth() > 0);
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
		SwingUtilities.invokeLater(() -> ((JMenuItem) p.popup.getComponent(0)).doClick());
		URL page = null;
		for (int i = 0; i < 100 && page == null; i++) {
			Thread.sleep(50);
			for (Frame f : Frame.getFrames())
				if (f.isVisible() && "userguide".equals(f.getTitle()))
					page = ((JEditorPane) ((JScrollPane) ((JFrame) f).getContentPane().getComponent(0))
							.getViewport().getView()).getPage();
		}
		assertEquals(new URL(p.getCodeBase(), "html/userguide.html"), page);
		page.openStream().close();
	}

	@Test
	public void addWithNoTypeIsRefusedAndAddResetsTheFields() throws Exception {
		edt(() -> p.add.doClick());
		assertNull(p.singularities[0]);

		add("2D Vortex", 4, 0, 3, 3);
		assertTrue(p.singularities[0] instanceof TwoDVortex);
		edt(() -> {
			assertEquals("Select Type:", p.combo.getSelectedItem());
			for (DoubleTextField f : new DoubleTextField[] { p.strength, p.orientation, p.x, p.y }) {
				assertEquals("0", f.getText());
				assertFalse(f.isEnabled());
			}
		});
	}

	@Test
	public void tableShowsThePointsClickedAfterClear() throws Exception {
		edt(() -> p.pointValues.doClick());
		click(2, 1);
		edt(() -> p.menu.getMenu(1).getItem(0).doClick());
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
			p.infoTable.setValueAt("1", 0, 1);
			p.infoTable.setValueAt("0", 0, 2);
		});
		for (int i = 0; i < 100 && told[0] == null; i++)
			Thread.sleep(20);
		assertTrue(told[0] != null && told[0].getFirstRow() <= 0 && told[0].getLastRow() >= 0);
		edt(() -> {
			assertEquals("2.95", p.infoTable.getValueAt(0, 3));
			assertEquals("0", p.infoTable.getValueAt(0, 4));
			assertEquals("-3.37", p.infoTable.getValueAt(0, 5));
		});
	}
}
