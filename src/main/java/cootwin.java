/*
 * Runs the tank window for one cootank. The constructor copies some bean settings, reads the tip
 * list, slices the sprite sheet, prepares an off-screen image, the popup menu and input listeners,
 * then adds the first numLink critters. Each repaint asked for by the bean's thread reaches update
 * on the event thread, where tick moves critters and bubbles and redraws everything into offImage
 * before paint copies it out. Input goes to the critter under the pointer or back to the bean's
 * scripting methods. logEvent and logChange hand field arrays to bean.fireEvent: first a TYPES
 * name, last a date string.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The tank window of a cootank bean. Every tick it moves the critters and bubbles and draws them
 * into an off-screen buffer, which is then shown in one piece.
 */
public class cootwin extends Frame implements ActionListener {

	/**
	 * Index i is the event type i passed to cootank.fireEvent, so field 0 always names the
	 * listener method that is called.
	 */
	static final String TYPES[] = {"OpenURL", "Enter", "Exit", "ViewTips", "SwitchLink", "SelectObject"};
	/**
	 * A menu item's action command is its index; actionPerformed maps 0 to 3 to critter kinds 3 to
	 * 6, 4 to deleting the selected critter and 5 to deleting all.
	 */
	static final String ITEMS[] = {"Shell", "Fish", "Horse", "Jelly", "Delete", "Clear"};

	cootank   bean;
	Applet    applet;
	AudioClip sparkleSound;
	Image     offImage, bubbleImage;
	Graphics  offGraphics;
	/** [variant][frame] */          Image sprites[][];
	/** frame counts of each row */  Rgb sheets[];
	Image     evnImages[];
	int       screenWidth, screenHeight, tankHeight, groundHeight, groundOffset;
	Rectangle roamArea;
	float     scale = 1.0F;
	int       fontSizes[] = {12, 13, 14, 16, 18, 20};
	boolean   noTurnAnimation = false;
	/** name is the URL, value the tip */ NameValuePair words[];
	/** critters showing each word */     int wordUses[];
	int       talkTime, wordInterval;
	String    linkTarget;
	boolean   highlightSelected;
	/**
	 * selectedSlot is -1 while nothing is selected; nextSlot only grows, so a slot number is never
	 * reused within one window, even after deletes.
	 */
	int       selectedSlot = -1, nextSlot;
	Vector    sparkles = new Vector(), critters = new Vector();
	PopupMenu menu = new PopupMenu();

	cootwin(cootank bean, Rectangle bounds)
	{
		this.bean = bean;
		setUndecorated(true);
		setBounds(bounds);
		screenWidth  = bounds.width;
		screenHeight = tankHeight = bounds.height;
		// The ground strip is an eighth of the height, e.g. 50 pixels for a 400-pixel tank; tick
		// stretches the environment images into it.
		groundHeight = screenHeight / 8;
		roamArea     = new Rectangle(0, 0, screenWidth, screenHeight);
		talkTime     = bean.getTipsPeriod();
		wordInterval = bean.getLinkPeriod();
		linkTarget   = bean.getOpenMode();
		highlightSelected = bean.isMarkSel();

		// The bean's container is passed when it has one, otherwise the bean itself.
		coosetap tap = new coosetap(bean.getParent() != null ? bean.getParent() : bean,
			bean.getSoundFile(), bean.isUseDocumentBase());
		applet       = tap.findApplet();
		sparkleSound = tap.audioClip;

		URL base = bean.isUseDocumentBase() ? bean.getDocumentBase() : bean.getCodeBase();
		readWords(base);
		loadImages(base);
		// Sized to the window once; tick fills and draws within screenWidth by screenHeight.
		offImage    = new BufferedImage(screenWidth, screenHeight, BufferedImage.TYPE_INT_RGB);
		offGraphics = offImage.getGraphics();

		for (int i = 0; i < ITEMS.length; i++) {
			MenuItem item = new MenuItem(ITEMS[i]);
			item.setActionCommand(String.valueOf(i));
			item.addActionListener(this);
			menu.add(item);
		}
		add(menu);
		// One adapter serves both registrations below, since mouseMoved only arrives through the
		// motion listener.
		MouseAdapter mouse = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				Critter critter = critterAt(e.getX(), e.getY());
				if (critter != null) critter.clickSprite(e.getX(), e.getY());
			}
			public void mouseClicked(MouseEvent e) {
				// Every critter first gets the click for its bubble; only the top-most critter
				// under the pointer then gets it for its link.
				for (int i = 0; i < critters.size(); i++)
					((Critter) critters.elementAt(i)).clickBubble(e.getX(), e.getY());
				Critter critter = critterAt(e.getX(), e.getY());
				if (critter != null) critter.clickLink(e.getX(), e.getY());
			}
			public void mouseEntered(MouseEvent e) {
				bean.fireEvent(1, new String[] {TYPES[1], logContext()});
			}
			public void mouseExited(MouseEvent e) {
				bean.fireEvent(2, new String[] {TYPES[2], logContext()});
				if (bean.isOffWhenLeave()) setVisible(false);
			}
			// Both press and release are checked because platforms differ in which one is the
			// popup trigger.
			public void mousePressed(MouseEvent e) { showMenu(e); }
			public void mouseReleased(MouseEvent e) { showMenu(e); }
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (bean.isKeyShutDown()) setVisible(false);
			}
		});

		for (int i = 0; i < bean.getNumLink(); i++)
			addCritter(bean.isRandomFish() ? 3 + random(4) : 3 + i % 4, -1, "", "");
	}

	// One line a tip, "URL|text"; a line without '|' is a tip with no link.
	void readWords(URL base)
	{
		Vector lines = new Vector();
		String links[] = bean.getLinks();

		// A links array, even an empty one, replaces the file entirely, and its lines are used as
		// they are; blank file lines are skipped.
		if (links != null) {
			for (int i = 0; i < links.length; i++) lines.addElement(links[i]);
		} else try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
				new URL(base, bean.getLinkFile()).openStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null; )
				if (line.trim().length() > 0) lines.addElement(line);
			in.close();
		} catch (IOException e) {
			// On failure the list stays empty and the tank opens with no words.
			System.err.println("Failed to read " + bean.getLinkFile() + ": " + e);
		}
		words    = new NameValuePair[lines.size()];
		wordUses = new int[words.length];
		for (int i = 0; i < words.length; i++) {
			String line = (String) lines.elementAt(i);
			int    bar  = line.indexOf('|');
			words[i] = new NameValuePair(bar < 0 ? "" : line.substring(0, bar), line.substring(bar + 1));
		}
	}

	// The sprite image holds one row of square frames per variant: Shell, Fish, Horse, Jelly.
	void loadImages(URL base)
	{
		MediaTracker    tracker = new MediaTracker(this);
		StringTokenizer evn     = new StringTokenizer(bean.getEvnFiles(), ",");
		Image           sheet   = loadImage(tracker, base, bean.getImageFile());

		bubbleImage = loadImage(tracker, base, "bubble.gif");
		evnImages   = new Image[evn.countTokens()];
		for (int i = 0; i < evnImages.length; i++)
			evnImages[i] = loadImage(tracker, base, evn.nextToken().trim());
		// The sheet must finish loading before its size is read, since Image.getWidth and
		// getHeight return -1 until it is known.
		waitFor(tracker);

		// Four rows of square frames: a 256 by 64 sheet gives 16-pixel frames and 16 frames per
		// row.
		int size   = sheet.getHeight(this) / 4;
		int frames = sheet.getWidth(this) / size;
		sprites = new Image[4][frames];
		sheets  = new Rgb[4];
		for (int v = 0; v < 4; v++) {
			sheets[v] = new Rgb(frames, frames - 2, 2);
			for (int f = 0; f < frames; f++) {
				sprites[v][f] = createImage(new FilteredImageSource(sheet.getSource(),
					new CropImageFilter(f * size, v * size, size, size)));
				tracker.addImage(sprites[v][f], 1);
			}
		}
		// This wait also covers the crops registered under ID 1, so every frame is ready before
		// the first tick.
		waitFor(tracker);
		groundOffset = size;
	}

	Image loadImage(MediaTracker tracker, URL base, String name)
	{
		try {
			Image image = getToolkit().getImage(new URL(base, name));
			tracker.addImage(image, 0);
			return image;
		} catch (IOException e) {
			System.err.println("Failed to load " + name + ": " + e);
			return null;
		}
	}

	void waitFor(MediaTracker tracker)
	{
		try {
			// An interrupt ends the wait early and is ignored; images may then still be loading.
			tracker.waitForAll();
		} catch (InterruptedException e) {
		}
	}

	int random(int n) { return (int) (Math.random() * n); }

	/** a random word among those that the fewest critters show */
	int randomWordIndex()
	{
		// Three passes: find the lowest use count, count the words that have it, then walk them
		// again and return the pick-th one. With uses {2, 1, 3, 1, 2} the lowest is 1, two words
		// have it, and pick 0 or 1 returns index 1 or 3. With no words, count is 0 and the result
		// is -1.
		int fewest = Integer.MAX_VALUE, count = 0;

		for (int i = 0; i < wordUses.length; i++) fewest = Math.min(fewest, wordUses[i]);
		for (int i = 0; i < wordUses.length; i++) if (wordUses[i] == fewest) count++;
		int pick = random(count);
		for (int i = 0; i < wordUses.length; i++) if (wordUses[i] == fewest && pick-- == 0) return i;
		return -1;
	}

	// variant -1 takes the kind's own row; an empty text takes a tip from the list
	void addCritter(int kind, int variant, String text, String url)
	{
		Critter critter = new Critter(this, kind, variant < 0 ? kind - 3 : variant);

		// Critters are appended in creation order, so the last element is the newest and is
		// painted on top.
		critter.slot      = nextSlot++;
		critter.firstPass = bean.isGoPass();
		critter.computeScale();
		critter.selectWord(randomWordIndex());
		// A given text replaces entry after selectWord, so wordIndex still names the drawn word
		// that deleteCritters later uncounts.
		if (!text.equals("")) critter.entry = new NameValuePair(url, text);
		critters.addElement(critter);
	}

	void deleteCritters(int id)
	{
		// Walking backwards keeps a removal from skipping the next element. With -2 every critter
		// goes, with -1 only the one in selectedSlot, otherwise only the matching slot.
		for (int i = critters.size() - 1; i >= 0; i--) {
			Critter critter = (Critter) critters.elementAt(i);
			if (id != -2 && critter.slot != (id == -1 ? selectedSlot : id)) continue;
			critters.removeElementAt(i);
			wordUses[critter.wordIndex]--;
			if (critter.slot == selectedSlot) {
				selectedSlot = -1;
				// Removing the selected critter clears the selection and reports a SelectObject
				// event with "-1".
				logEvent(5, "-1", logContext());
			}
		}
	}

	Critter findCritter(int slot)
	{
		for (int i = 0; i < critters.size(); i++)
			if (((Critter) critters.elementAt(i)).slot == slot) return (Critter) critters.elementAt(i);
		return null;
	}

	/** the top-most critter at x, y */
	Critter critterAt(int x, int y)
	{
		// Later critters are painted later, so searching from the end finds the one drawn on top.
		for (int i = critters.size() - 1; i >= 0; i--)
			if (((Critter) critters.elementAt(i)).inSprite(x, y)) return (Critter) critters.elementAt(i);
		return null;
	}

	void addSparkles(int x, int y, int count, int size)
	{
		for (int i = 0; i < count; i++) sparkles.addElement(new Bubble(this, x, y, size));
	}

	String logContext() { return new Date().toString(); }

	void logEvent(int type, String text, String context)
	{
		// Fields are type name, text and date; logChange puts the old value before the new one.
		bean.fireEvent(type, new String[] {TYPES[type], text, context});
	}

	void logChange(int type, String before, String after, String context)
	{
		bean.fireEvent(type, new String[] {TYPES[type], before, after, context});
	}

	void showMenu(MouseEvent e)
	{
		if (e.isPopupTrigger() && bean.isPopup()) menu.show(this, e.getX(), e.getY());
	}

	public void actionPerformed(ActionEvent e)
	{
		int item = Integer.parseInt(e.getActionCommand());

		// Going through the bean keeps menu and scripting on one path; e.g. item 1, Fish, adds
		// kind 4 in its own row.
		if (item < 4) bean.addObject(3 + item, -1, "", "");
		else bean.deleteObject(item == 4 ? -1 : -2);
	}

	// One tick: move everything, then draw it off screen.
	void tick()
	{
		for (int i = 0; i < critters.size(); i++) ((Critter) critters.elementAt(i)).update();
		// A bubble's update returns true when it should go, and the backward walk lets it be
		// removed in place.
		for (int i = sparkles.size() - 1; i >= 0; i--)
			if (((Bubble) sparkles.elementAt(i)).update()) sparkles.removeElementAt(i);

		// Read on every tick, so waterFill and the colours can change while the tank is open.
		offGraphics.setColor(bean.isWaterFill() ? bean.getTankBgColor() : bean.getBackground());
		offGraphics.fillRect(0, 0, screenWidth, screenHeight);
		for (int i = 0; i < evnImages.length; i++)
			offGraphics.drawImage(evnImages[i], 0, screenHeight - groundHeight, screenWidth, groundHeight, this);
		for (int i = 0; i < sparkles.size(); i++) ((Bubble) sparkles.elementAt(i)).draw();
		for (int i = 0; i < critters.size(); i++) ((Critter) critters.elementAt(i)).paint();
	}

	// repaint() from the bean's thread lands here, on the event thread
	public void update(Graphics g)
	{
		// Overriding update skips AWT's clearing of the window, so each frame appears as one
		// finished image; paint alone, as after being uncovered, redraws the last frame without
		// moving anything.
		tick();
		paint(g);
	}

	public void paint(Graphics g) { g.drawImage(offImage, 0, 0, this); }
}
