import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.Vector;

/**
 * Starts an example applet through test_run, as its start command does, records the events of its
 * bean and sends the tank mouse events on the event thread.
 */
class hosted {

	/**
	 * Shared by all tests and cleared by start, so counts cover one test only.
	 */
	static Vector<String[]> events = new Vector<>();

	static test_run start(String... args) throws Exception
	{
		events.clear();
		test_run host = new test_run(args);
		host.show();
		return host;
	}

	static void listen(cootank bean)
	{
		bean.addCTActionEventListener((CTActionEventListener) Proxy.newProxyInstance(
			hosted.class.getClassLoader(), new Class[] {CTActionEventListener.class}, (proxy, method, args) -> {
				if (method.getDeclaringClass() == CTActionEventListener.class)
					events.add(((cootevt) args[0]).textField);
				return null;
			}));
	}

	static int count(String type)
	{
		return (int) events.stream().filter(e -> e[0].equals(type)).count();
	}

	static String[] last(String type)
	{
		return events.stream().filter(e -> e[0].equals(type)).reduce((a, b) -> b).orElse(null);
	}

	// a failed assertion comes out as the cause of an InvocationTargetException
	static void onEdt(Runnable step) throws Exception
	{
		EventQueue.invokeAndWait(step);
	}

	/** the top-most critter, so a mouse event at its centre reaches it */
	static Critter top(cootwin tank) { return (Critter) tank.critters.lastElement(); }

	static void mouse(cootwin tank, int id, Critter critter)
	{
		// Aimed at the critter's centre with a click count of 1.
		tank.dispatchEvent(new MouseEvent(tank, id, System.currentTimeMillis(), 0,
			critter.posX + critter.scaledWidth / 2, critter.posY + critter.scaledHeight / 2, 1, false));
	}

	static void close(cootank bean)
	{
		bean.stop();
		// dispose does not fire windowClosing, so the host's System.exit is never reached.
		for (Window w : Window.getWindows()) w.dispose();
	}
}
