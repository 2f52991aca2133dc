import java.util.EventObject;

/**
 * Ignores every event, so a listener overrides only the ones it wants.
 */
public class CTActionEventAdapter implements CTActionEventListener {

	/**
	 * A subclass must keep these signatures exactly; a method with other parameters is only an
	 * overload and is never called.
	 */
	public void noticeOpenURL(EventObject event) {}
	public void noticeEnter(EventObject event) {}
	public void noticeExit(EventObject event) {}
	public void noticeViewTips(EventObject event) {}
	public void noticeSwitchLink(EventObject event) {}
	public void noticeSelectObject(EventObject event) {}
}
