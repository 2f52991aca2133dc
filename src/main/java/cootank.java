/*
 * Shows a small applet that, when clicked or started with openAsStart, opens one undecorated tank
 * window (cootwin) and keeps it animated. A background thread asks that window to repaint every 50
 * ms, and the window moves and draws its critters on the event thread. Scripting methods add,
 * delete and retalk critters in that window. The window reports what happens through fireEvent,
 * which calls every registered CTActionEventListener and, when tankCGI is non-empty, sends the
 * same fields to that URL.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * The tank bean. It opens a tank window (cootwin) where critters swim and show tips, and fires
 * the tank's events to its CTActionEventListeners and, when tankCGI is set, to that CGI.
 */
public class cootank extends Applet implements Runnable {

	/**
	 * Bean properties with their defaults. The window reads tipsPeriod, linkPeriod, openMode,
	 * markSel, numLink, randomFish and the file settings once when it is built, so changing them
	 * later does not reach an open tank. It reads waterFill, tankBgColor, keyShutDown,
	 * offWhenLeave, popup and goPass again each time it uses them.
	 */
	boolean   openAsStart = false, goPass = true, waterFill = true, keyShutDown = true;
	boolean   useDocumentBase = true, randomFish = false, offWhenLeave = false;
	boolean   popup = true, markSel = true;
	String    tankCGI = "", soundFile = "sparkle.au", linkFile = "links.txt";
	String    imageFile = "critters.gif", openMode = "_blank", evnFiles = "";
	/**
	 * When non-null, these lines are the tip list and linkFile is not read.
	 */
	String    links[];
	Color     tankBgColor = new Color(0x1E5A8C);
	int       linkPeriod = 300, tipsPeriod = 80, numLink = 4, screenW = 0, screenH = 0;

	Vector    listeners = new Vector();
	cootwin   tank;
	/**
	 * The repaint thread; stop clears it, and run ends at its next check because it only loops
	 * while it is the current thread.
	 */
	Thread    ticker;

	public cootank()
	{
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) { openTank(); }
		});
	}

	public void start()
	{
		if (openAsStart) openTank();
		// A thread is only started when none is running, so repeated start calls never add
		// threads.
		if (ticker == null) {
			ticker = new Thread(this);
			ticker.start();
		}
	}

	public void stop()
	{
		// The window is hidden, not disposed, so a later openTank shows the same tank with its
		// critters.
		if (tank != null) tank.setVisible(false);
		ticker = null;
	}

	// Only asks for a repaint; the tank moves its critters on the event thread.
	public void run()
	{
		while (ticker == Thread.currentThread()) {
			if (tank != null && tank.isShowing()) tank.repaint();
			try {
				// AWT may merge repaint requests, so a slow tick lowers the frame rate instead of
				// queueing frames.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	void openTank()
	{
		// The window is created once, with the bounds in effect at that moment; later changes to
		// screenW or screenH do not resize it.
		if (tank == null) tank = new cootwin(this, tankBounds());
		tank.setVisible(true);
	}

	// -1 takes the whole screen, 0 the bean's own size, a positive value that size
	Rectangle tankBounds()
	{
		Dimension screen = getToolkit().getScreenSize();
		Point     place  = isShowing() ? getLocationOnScreen() : getLocation();

		// With screenW -1 the tank starts at x 0 and is as wide as the screen; with 0 it starts at
		// the bean's position and takes the bean's width; with 300 it starts there and is 300
		// wide. Height follows screenH the same way.
		return new Rectangle(screenW < 0 ? 0 : place.x, screenH < 0 ? 0 : place.y,
			screenW < 0 ? screen.width : screenW > 0 ? screenW : getWidth(),
			screenH < 0 ? screen.height : screenH > 0 ? screenH : getHeight());
	}

	public void addObject(int kind, int variant, String text, String url)
	{
		// Opening first makes tank non-null and shows the new critter.
		openTank();
		tank.addCritter(kind, variant, text, url);
	}

	/** -2 deletes all, -1 the selected, any other id the critter in that slot */
	public void deleteObject(int id)
	{
		if (tank != null) tank.deleteCritters(id);
	}

	/** shows word index on the selected critter, or with -1 the text with its link */
	public void talk(int index, String text, String url)
	{
		// selectedSlot is -1 until a critter is selected, so before any selection findCritter
		// returns null and the call does nothing.
		Critter critter = (tank == null) ? null : tank.findCritter(tank.selectedSlot);

		if (critter == null) return;
		if (index >= 0) critter.changeWord(index);
		else {
			critter.entry = new NameValuePair(url, text);
			critter.pickNewWord();
		}
	}

	public void addCTActionEventListener(CTActionEventListener l) { listeners.addElement(l); }

	// Types 0-5: OpenURL, Enter, Exit, ViewTips, SwitchLink, SelectObject
	void fireEvent(int type, String fields[])
	{
		// Every listener gets the same event object and so the same fields array.
		cootevt evt = new cootevt(this, fields);

		for (int i = 0; i < listeners.size(); i++) {
			CTActionEventListener l = (CTActionEventListener) listeners.elementAt(i);
			switch (type) {
			case 0: l.noticeOpenURL(evt); break;
			case 1: l.noticeEnter(evt); break;
			case 2: l.noticeExit(evt); break;
			case 3: l.noticeViewTips(evt); break;
			case 4: l.noticeSwitchLink(evt); break;
			case 5: l.noticeSelectObject(evt); break;}
		}
		// The CGI request runs after the listeners, on the calling thread, which is usually the
		// event thread.
		if (!tankCGI.equals("")) logToCGI(fields);
	}

	// Sends the fields to the CGI as one GET; a failure is reported and the tank goes on.
	void logToCGI(String fields[])
	{
		try {
			String query = tankCGI + "?";
			for (int i = 0; i < fields.length; i++)
				query += (i > 0 ? "&" : "") + URLEncoder.encode(fields[i], "UTF-8");
			new URL(query).openStream().close();
		} catch (IOException e) {
			// A malformed URL and a failed request both arrive as IOException, so the error is
			// printed and the caller goes on.
			System.err.println("Failed to log to " + tankCGI + ": " + e);
		}
	}

	public boolean isOpenAsStart() { return openAsStart; }
	public void setOpenAsStart(boolean b) { openAsStart = b; }
	public boolean isGoPass() { return goPass; }
	public void setGoPass(boolean b) { goPass = b; }
	public boolean isWaterFill() { return waterFill; }
	public void setWaterFill(boolean b) { waterFill = b; }
	public boolean isKeyShutDown() { return keyShutDown; }
	public void setKeyShutDown(boolean b) { keyShutDown = b; }
	public boolean isUseDocumentBase() { return useDocumentBase; }
	public void setUseDocumentBase(boolean b) { useDocumentBase = b; }
	public String getTankCGI() { return tankCGI; }
	public void setTankCGI(String s) { tankCGI = s; }
	public String getSoundFile() { return soundFile; }
	public void setSoundFile(String s) { soundFile = s; }
	public String getLinkFile() { return linkFile; }
	public void setLinkFile(String s) { linkFile = s; }
	public String getImageFile() { return imageFile; }
	public void setImageFile(String s) { imageFile = s; }
	public String getOpenMode() { return openMode; }
	public void setOpenMode(String s) { openMode = s; }
	public Color getTankBgColor() { return tankBgColor; }
	public void setTankBgColor(Color c) { tankBgColor = c; }
	public int getLinkPeriod() { return linkPeriod; }
	public void setLinkPeriod(int n) { linkPeriod = n; }
	public int getTipsPeriod() { return tipsPeriod; }
	public void setTipsPeriod(int n) { tipsPeriod = n; }
	public boolean isRandomFish() { return randomFish; }
	public void setRandomFish(boolean b) { randomFish = b; }
	public boolean isOffWhenLeave() { return offWhenLeave; }
	public void setOffWhenLeave(boolean b) { offWhenLeave = b; }
	public int getNumLink() { return numLink; }
	public void setNumLink(int n) { numLink = n; }
	public String[] getLinks() { return links; }
	public void setLinks(String s[]) { links = s; }
	public String getEvnFiles() { return evnFiles; }
	public void setEvnFiles(String s) { evnFiles = s; }
	public int getScreenW() { return screenW; }
	public void setScreenW(int n) { screenW = n; }
	public int getScreenH() { return screenH; }
	public void setScreenH(int n) { screenH = n; }
	public boolean isPopup() { return popup; }
	public boolean isMarkSel() { return markSel; }
	public void setMarkSel(boolean b) { markSel = b; }

	public void setPopup(boolean b)
	{
		boolean old = popup;
		popup = b;
		// Unlike the other setters, this one reports the old and new value to property-change
		// listeners.
		firePropertyChange("popup", old, b);
	}
}
