public class NameValuePair {

	String   name, value;
	long     lastOpened;

	/**
	 * Copies both strings; a null argument throws NullPointerException. lastOpened is left at 0.
	 */
	public NameValuePair(String n, String v) {
		name    = new String ( n );
		value   = new String ( v );
	}
}
