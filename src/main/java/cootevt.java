import java.util.EventObject;

/**
 * An event fired by a cootank bean. textField[0] names the event type; the time of the event is
 * the last field.
 */
public class cootevt extends EventObject {

	public String  textField[];

	public cootevt(Object source, String fields[])
	{
		super(source);
		// The array is stored as given, so changes to it are shared.
		textField = fields;
	}
}
