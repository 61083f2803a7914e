import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the applet viewer, which no current JDK or package has. It does the host's part
 * and no more: creates pflow, hands it this stub and context, calls init(), shows it in a frame
 * and calls start() once the frame is laid out. The document base and code base are the folder
 * that holds the classes, where the images and html/userguide.html ship.
 */
public class AppletHost implements AppletStub, AppletContext {
	final URL base;

	AppletHost(Applet a) throws MalformedURLException {
		base = new URL(a.getClass().getResource(a.getClass().getName() + ".class"), ".");
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> open(new pflow()));
	}

	/**
	 * Runs on the event thread. start() is queued behind the events of the layout, so the panel
	 * has its size and its centre when start() reads them.
	 */
	static void open(Applet a) {
		AppletHost host;
		try {
			host = new AppletHost(a);
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
		a.setStub(host);
		a.init();
		JFrame frame = new JFrame(a.getClass().getName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(a);
		frame.pack();
		frame.setVisible(true);
		SwingUtilities.invokeLater(a::start);
	}

	// AppletStub

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.emptyEnumeration();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	/**
	 * Shows the page in a window titled by the target.
	 */
	public void showDocument(URL url, String target) {
		try {
			JFrame frame = new JFrame(target);
			frame.getContentPane().add(new JScrollPane(new JEditorPane(url)));
			frame.setSize(600, 500);
			frame.setVisible(true);
		} catch (IOException e) {
			showStatus("Cannot show " + url);
		}
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
