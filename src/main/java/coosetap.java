/*
 * Finds the Applet that holds a component and loads a sound clip through that applet's context.
 * findApplet first tries the component itself, then walks up to the topmost parent and searches
 * the tree depth-first. Each candidate goes through tryLoadSound. The search succeeds only where
 * the component is an Applet, has a context, and yields a non-null clip. Its side effects are the
 * stored audioClip and, when the applet has a "soundFile" parameter, a replaced soundFile. Those
 * fields keep their values after the call.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class coosetap {

	String      soundFile;
	Component   component;
	boolean     useDocumentBase = true;
	AudioClip   audioClip;

	// Constructor
	coosetap(Component c, String fileName, boolean useDocumentBase)
	{
		component = c;
		soundFile = fileName;

		this.useDocumentBase = useDocumentBase;
	}

	// Looks for the applet first at the component itself, then anywhere below its root
	protected Applet findApplet()
	{
		Applet result = tryLoadSound(component);
		if(result == null) {
			Component root = getRootComponent(component);
			return findAppletIn(root);
		}
		else return result;
	}

	protected Component getRootComponent(Component c)
	{
		Component  parent,
			root = null;

		parent = c;

		// Climbs getParent until it runs out, so root is the outermost ancestor, or c itself when
		// it has no parent.
		while(parent != null) {
			root   = parent;
			parent = root.getParent();
		}
		return root;
	}

	protected Applet findAppletIn(Component c)
	{
		if(c != null && c instanceof Container) {
			Container   container = (Container) c;
			// Pre-order: the container itself is tried before any child, and children are searched
			// in index order.
			Applet    	result    = tryLoadSound(container);

			if(result != null) return result;
			else {
				for(int i = 0; i < container.getComponentCount(); i++) {
					Component child = container.getComponent(i);
					result = findAppletIn(child);
					// The first match ends the search, so later siblings are never tried.
					if(result != null) return result;
				}
				return null;
			}
		}
		else return null;
	}

	// Returns the applet if the component is one and its sound clip could be loaded
	protected Applet tryLoadSound(Component c)
	{
		AppletContext   ac;
		Applet        	applet;
		String        	audioSource;

		System.out.println("enter isApplet  c = " + c);
		applet = null;

		try {
			// Any non-Applet component, including plain containers, fails the cast here and is
			// skipped.
			applet = (Applet) c;
		} catch(ClassCastException cce) {
			return null;
		}

		ac          = applet.getAppletContext();
		audioSource = applet.getParameter("soundFile");

		// The parameter overrides the constructor's file name and stays in the field for every
		// later candidate.
		if(audioSource != null) soundFile = audioSource;
		System.out.println("After Cast ac=" + ac);
		if( ac != null) {
			try {
				System.out.println("Before getAudioClip soundFile=" + soundFile);
				// The file name is resolved relative to the page's document base or the applet's
				// code base, depending on the constructor flag.
				if(useDocumentBase)
					audioClip = ac.getAudioClip( new URL(applet.getDocumentBase(), soundFile) );
				else
					audioClip = ac.getAudioClip( new URL(applet.getCodeBase(), soundFile) );
			}
			catch(MalformedURLException murlexc) {
				return null;
			}
			catch(IOException ioe) {
				return null;
			}
			if(audioClip != null ) {
				return applet;
			}
			else return null;
		}
		return null;
	}
}
