import java.util.EventListener;
import java.util.EventObject;

/**
 * Receives the events of a cootank bean; each event is a cootevt.
 */
public interface CTActionEventListener extends EventListener {

	/**
	 * Every method added here also needs an empty body in CTActionEventAdapter.
	 */
	void noticeOpenURL(EventObject event);
	void noticeEnter(EventObject event);
	void noticeExit(EventObject event);
	void noticeViewTips(EventObject event);
	void noticeSwitchLink(EventObject event);
	void noticeSelectObject(EventObject event);
}
