// Stand-in for a browser: the applet host that starts the example applets and the bean.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A stand-in for the browser that hosts the example applets: java test_run test_ck12 [name=value ...]
 * runs the named applet in a frame. Document and code base are the folder or jar that holds the
 * classes, the name=value arguments are the applet's parameters, and showDocument and showStatus
 * print one line each.
 */
public class test_run implements AppletStub, AppletContext {

	Applet      applet;
	URL         base;
	Hashtable   params = new Hashtable();

	public static void main(String args[]) throws Exception
	{
		new test_run(args).show();
	}

	test_run(String args[]) throws Exception
	{
		// args[0] must name an Applet subclass with a no-argument constructor; with no arguments
		// this throws ArrayIndexOutOfBoundsException.
		applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		// Resolving "." against the class file's own URL gives the folder that holds it; document
		// base and code base both return this.
		base   = new URL(test_run.class.getResource("test_run.class"), ".");
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// Names are lowercased so that getParameter ignores case, e.g. Width=600 is found as
			// "width". An argument without '=' gives eq -1, and substring then throws.
			params.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
		}
		// The stub is set before init, so parameters and bases can be read during init.
		applet.setStub(this);
	}

	// init(), the frame, start(); closing the frame stops, destroys and exits
	Frame show()
	{
		applet.init();
		Frame frame = new Frame(applet.getClass().getName());
		frame.add(applet);
		// addNotify creates the native peer so getInsets returns the real border sizes.
		frame.addNotify();
		int width  = params.containsKey("width") ? Integer.parseInt(getParameter("width")) : applet.getWidth();
		int height = params.containsKey("height") ? Integer.parseInt(getParameter("height")) : applet.getHeight();
		// The frame grows by its insets so the applet area itself is width x height.
		frame.setSize(width + frame.getInsets().left + frame.getInsets().right,
			height + frame.getInsets().top + frame.getInsets().bottom);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		applet.start();
		return frame;
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return (String) params.get(name.toLowerCase()); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { applet.setSize(width, height); }

	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration getApplets() { Vector v = new Vector(); v.addElement(applet); return v.elements(); }
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
	public void showStatus(String status) { System.out.println("showStatus " + status); }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator getStreamKeys() { return null; }
}
