/*
 * JUnit tests of the tank window, each on a fresh test_ck11 tank with an event recorder. They
 * cover selection and tips, link clicks, ticking, critter movement, word spreading, the key and
 * leave settings and the popup menu.
 */
import static org.junit.Assert.*;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class cootwinTest {

	cootank bean;
	cootwin tank;

	@Before public void open() throws Exception
	{
		bean = ((test_ck11) hosted.start("test_ck11").applet).cootank1;
		tank = bean.tank;
		hosted.listen(bean);
	}

	@After public void close() { hosted.close(bean); }

	@Test public void movingOverACritterSelectsItAndShowsItsTip() throws Exception
	{
		hosted.onEdt(() -> {
			// Placing the first critter exactly under the top one checks that only the top-most
			// critter under the pointer is selected.
			Critter critter = hosted.top(tank), under = (Critter) tank.critters.firstElement();
			under.posX = critter.posX;
			under.posY = critter.posY;
			critter.timer = 0;
			hosted.mouse(tank, MouseEvent.MOUSE_MOVED, critter);
			assertEquals(critter.slot, tank.selectedSlot);
			assertEquals(String.valueOf(critter.slot), hosted.last("SelectObject")[1]);
			assertEquals(critter.entry.value, hosted.last("ViewTips")[1]);
			assertTrue(critter.timer > 0);
			// With screenWidth set to 2800, one tick must leave bubbleHeight at 50 or more.
			tank.screenWidth = 2800;
			tank.tick();
			assertTrue(critter.bubbleHeight >= 50);
		});
	}

	@Test public void aClickOpensTheLinkOnceAndATipWithoutLinkNothing() throws Exception
	{
		hosted.onEdt(() -> {
			Critter critter = hosted.top(tank);
			critter.entry = new NameValuePair("https://example.com/tip", "a tip");
			hosted.mouse(tank, MouseEvent.MOUSE_CLICKED, critter);
			// Two clicks on the same link must open it only once.
			hosted.mouse(tank, MouseEvent.MOUSE_CLICKED, critter);
			assertEquals(1, hosted.count("OpenURL"));
			assertEquals("https://example.com/tip", hosted.last("OpenURL")[1]);

			// An entry with an empty URL is a tip without link, and clicking it opens nothing.
			critter.entry = new NameValuePair("", "no link");
			hosted.mouse(tank, MouseEvent.MOUSE_CLICKED, critter);
			assertEquals(1, hosted.count("OpenURL"));
		});
	}

	@Test public void aTickMovesCrittersAndRemovesBubblesPastTheTop() throws Exception
	{
		hosted.onEdt(() -> {
			int before[] = tank.critters.stream().mapToInt(c -> ((Critter) c).posX + ((Critter) c).posY).toArray();
			// One bubble starts at the bottom edge and one two pixels from the top; after ten
			// ticks only the high one is gone.
			Bubble low = new Bubble(tank, 100, tank.screenHeight - 1, 9), high = new Bubble(tank, 100, 2, 9);
			tank.sparkles.addElement(low);
			tank.sparkles.addElement(high);
			for (int i = 0; i < 10; i++) tank.tick();
			int after[] = tank.critters.stream().mapToInt(c -> ((Critter) c).posX + ((Critter) c).posY).toArray();
			assertFalse(java.util.Arrays.equals(before, after));
			assertFalse(tank.sparkles.contains(high));
			assertTrue(tank.sparkles.contains(low));
		});
	}

	@Test public void sittersFollowTheirHeadingAndFlyersGoOnMoving() throws Exception
	{
		hosted.onEdt(() -> {
			tank.addCritter(3, -1, "", "");
			tank.addCritter(5, -1, "", "");
			Critter sitter = (Critter) tank.critters.elementAt(tank.critters.size() - 2), flyer = hosted.top(tank);
			// The sitter, kind 3, starts mid-tank with velocityX -1, moveChance 100 and its frame
			// reset each step, and must end left of start. The flyer, kind 5, has moveChance 0 and
			// long move and turn timers, and must still change frames.
			int start = sitter.posX = tank.screenWidth / 2, frames = flyer.frame, moves = 0;
			sitter.velocityX = -1;
			sitter.moveChance = 100;
			sitter.moveTimer = flyer.moveTimer = flyer.turnTimer = 1000;
			flyer.pauseTimer = 1;
			flyer.moveChance = 0;
			for (int i = 0; i < 50; i++) {
				sitter.frame = 0;
				sitter.update();
				flyer.update();
				if (flyer.frame != frames) moves++;
				frames = flyer.frame;
			}
			assertTrue(sitter.posX < start);
			assertTrue(moves > 0);
		});
	}

	@Test public void randomWordIndexPicksAWordTheFewestCrittersShow() throws Exception
	{
		hosted.onEdt(() -> {
			tank.wordUses = new int[] {2, 1, 3, 1, 2};
			// Words 1 and 3 share the lowest count, 1, so every pick must land on a word with one
			// use.
			for (int i = 0; i < 100; i++) assertEquals(1, tank.wordUses[tank.randomWordIndex()]);
		});
	}

	@Test public void keyShutDownAndOffWhenLeaveCloseTheTank() throws Exception
	{
		KeyEvent key = new KeyEvent(tank, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');
		MouseEvent leave = new MouseEvent(tank, MouseEvent.MOUSE_EXITED, 0, 0, 5, 5, 0, false);
		hosted.onEdt(() -> {
			// The listener is called directly; keyShutDown defaults to true, so any key hides the
			// tank.
			tank.getKeyListeners()[0].keyPressed(key);
			assertFalse(tank.isVisible());
			bean.openTank();
			bean.setKeyShutDown(false);
			tank.getKeyListeners()[0].keyPressed(key);
			tank.dispatchEvent(leave);
			assertTrue(tank.isVisible());
			bean.setOffWhenLeave(true);
			tank.dispatchEvent(leave);
			assertFalse(tank.isVisible());
			// Both leave events are reported as Exit, whether or not the tank then hides.
			assertEquals(2, hosted.count("Exit"));
		});
	}

	static void choose(MenuItem item)
	{
		// The action command is the item's index, as actionPerformed expects.
		item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
	}

	@Test public void thePopupMenuAddsDeletesAndClears() throws Exception
	{
		hosted.onEdt(() -> {
			choose(tank.menu.getItem(0));
			assertEquals(5, tank.critters.size());
			// Item 0 is Shell, kind 3; item 4 deletes the selected critter and must report the
			// cleared selection as "-1".
			assertEquals(3, hosted.top(tank).kind);
			hosted.mouse(tank, MouseEvent.MOUSE_MOVED, hosted.top(tank));
			choose(tank.menu.getItem(4));
			assertEquals(4, tank.critters.size());
			assertEquals("-1", hosted.last("SelectObject")[1]);
			choose(tank.menu.getItem(5));
			assertEquals(0, tank.critters.size());
		});
	}
}
