/*
 * Starts test_ck11 through hosted, checks that the applet and its tank are showing with four
 * critters, then ticks the tank once and checks one pixel of the off-screen image; each test's
 * tank is closed afterwards.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

public class test_runTest {

	test_ck11 applet;

	@After public void close() { hosted.close(applet.cootank1); }

	@Test public void startsTestCk11WithItsTankShowingCritters() throws Exception
	{
		applet = (test_ck11) hosted.start("test_ck11").applet;
		cootwin tank = applet.cootank1.tank;
		assertTrue(applet.isShowing());
		assertTrue(tank.isShowing());
		assertEquals(4, tank.critters.size());
		hosted.onEdt(() -> {
			Critter jelly = hosted.top(tank);
			jelly.posX = jelly.posY = 100;
			jelly.timer = 0;
			tank.tick();
			// Samples two pixels inside the critter's fixed position, shifted down by velocityY.
			int rgb = ((BufferedImage) tank.offImage).getRGB(jelly.posX + 2, jelly.posY + jelly.velocityY + 2);
			// The mask drops the alpha byte so only the RGB colour is compared.
			assertEquals(0xD070D0, rgb & 0xFFFFFF);
		});
	}
}
