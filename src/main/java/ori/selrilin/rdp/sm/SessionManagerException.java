/*
 * Checked exception, created with or without a message, so callers must catch or declare it.
 */
package ori.selrilin.rdp.sm;

public class SessionManagerException extends Exception {
    
	private static final long serialVersionUID = -4601394010301362964L;

	public SessionManagerException(String msg) {
        super(msg);
    }

	public SessionManagerException() {
		super();
	}
}
