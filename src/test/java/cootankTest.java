/*
 * JUnit tests that start the example applets test_ck11 and test_ck12 through hosted and drive
 * their cootank on the event thread. They check a tip reaching an applet's text area, the ck12
 * buttons following the selection, talk by word index, the BeanInfo properties and icons, and
 * delivery of an event to a local tank CGI.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.net.InetSocketAddress;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

public class cootankTest {

	cootank bean;

	/**
	 * Each test sets bean, so its windows are disposed and the repaint thread stopped even after a
	 * failed assertion.
	 */
	@After public void close() { if (bean != null) hosted.close(bean); }

	@Test public void testCk11ShowsAnEventInItsTextArea() throws Exception
	{
		test_ck11 applet = (test_ck11) hosted.start("test_ck11").applet;
		bean = applet.cootank1;
		hosted.onEdt(() -> {
			Critter critter = hosted.top(bean.tank);
			// With timer at 0, the move over the critter must fire ViewTips, which the applet
			// prints with the tip and a time.
			critter.timer = 0;
			hosted.mouse(bean.tank, MouseEvent.MOUSE_MOVED, critter);
			assertTrue(applet.textArea1.getText().contains(
				"Event fired \n  Type: ViewTips\n  Tips: " + critter.entry.value + "\n  Time: "));
		});
	}

	static void press(java.awt.Button button)
	{
		// The label serves as the action command.
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
	}

	@Test public void testCk12ButtonsChangeTheCrittersAndFollowTheSelection() throws Exception
	{
		test_ck12 applet = (test_ck12) hosted.start("test_ck12").applet;
		bean = applet.cootank1;
		hosted.onEdt(() -> {
			press(applet.buttonAdd);
			Vector critters = bean.tank.critters;
			// The tank held four critters before the press, and the new Fish, kind 4, is last.
			assertEquals(5, critters.size());
			assertEquals(4, hosted.top(bean.tank).kind);
			assertFalse(applet.buttonDel.isEnabled());

			hosted.mouse(bean.tank, MouseEvent.MOUSE_MOVED, hosted.top(bean.tank));
			assertTrue(applet.buttonDel.isEnabled() && applet.buttonTalk.isEnabled());
			applet.textField1.setText("Hello");
			applet.textURL.setText("https://example.com/hello");
			press(applet.buttonTalk);
			assertEquals("Hello", hosted.top(bean.tank).entry.value);
			assertEquals("https://example.com/hello", hosted.top(bean.tank).entry.name);

			press(applet.buttonDel);
			assertEquals(4, critters.size());
			assertFalse(applet.buttonDel.isEnabled() || applet.buttonTalk.isEnabled());
			// After deleting, the word uses add up to the four remaining critters.
			assertEquals(4, java.util.Arrays.stream(bean.tank.wordUses).sum());

			press(applet.buttonClear);
			assertEquals(0, critters.size());
			assertEquals(0, java.util.Arrays.stream(bean.tank.wordUses).sum());
		});
	}

	@Test public void talkWithAnIndexSwitchesToThatWord() throws Exception
	{
		bean = ((test_ck11) hosted.start("test_ck11").applet).cootank1;
		hosted.listen(bean);
		hosted.onEdt(() -> {
			Critter critter = hosted.top(bean.tank);
			// Nothing is selected yet, so talk must have no effect and fire no SwitchLink.
			bean.talk(2, "", "");
			assertEquals(0, hosted.count("SwitchLink"));
			hosted.mouse(bean.tank, MouseEvent.MOUSE_MOVED, critter);
			String before = critter.entry.value;
			bean.talk(2, "", "");
			// The critter now holds the list entry itself, and the event carries old and new tip
			// as fields 1 and 2; the link list needs at least three lines.
			assertSame(bean.tank.words[2], critter.entry);
			String fields[] = hosted.last("SwitchLink");
			assertEquals(before, fields[1]);
			assertEquals(bean.tank.words[2].value, fields[2]);
		});
	}

	@Test public void everyBeanInfoPropertyResolves() throws Exception
	{
		BeanInfo info = Introspector.getBeanInfo(cootank.class);
		PropertyDescriptor own[] = new cootankBeanInfo().getPropertyDescriptors();
		// cootankBeanInfo lists 22 properties, and introspection must find each with both a getter
		// and a setter.
		assertEquals(22, own.length);
		for (PropertyDescriptor p : own)
			assertTrue(p.getName(), java.util.Arrays.stream(info.getPropertyDescriptors()).anyMatch(
				d -> d.getName().equals(p.getName()) && d.getReadMethod() != null && d.getWriteMethod() != null));
		assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
		assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_32x32));
	}

	@Test public void anEventReachesTheTankCGI() throws Exception
	{
		Vector<String> queries = new Vector<>();
		// Port 0 lets the system pick a free port; the handler records each raw query and answers
		// 200 with no body (-1).
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/log", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			bean = ((test_ck11) hosted.start("test_ck11").applet).cootank1;
			bean.setTankCGI("http://localhost:" + server.getAddress().getPort() + "/log");
			hosted.onEdt(() -> {
				Critter critter = hosted.top(bean.tank);
				critter.entry = new NameValuePair("", "a b&c");
				critter.timer = 0;
				hosted.mouse(bean.tank, MouseEvent.MOUSE_MOVED, critter);
			});
			// logToCGI runs inside the event-thread step, so the query has arrived by the time
			// onEdt returns; a space becomes '+' and '&' becomes %26.
			assertTrue(queries.toString(), queries.stream().anyMatch(q -> q.startsWith("ViewTips&a+b%26c&")));
		} finally {
			server.stop(0);
		}
	}
}
