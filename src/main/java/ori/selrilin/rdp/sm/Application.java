/*
 * Holds an application's numeric id and name, plus a list of MIME type strings that starts empty
 * and grows only through addMime.
 */
package ori.selrilin.rdp.sm;

import java.util.ArrayList;
import java.util.List;

public class Application {
	
	private int id = 0;
	private String name = null;
	private List<String> mimes = null;
	
	public Application(int id, String name) {
		this.id = id;
		this.name = name;
		this.mimes = new ArrayList<String>();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the internal list itself, so callers' changes alter this application's MIME types.
	 */
	public List<String> getMimes() {
		return mimes;
	}
	
	public void addMime(String mime) {
		this.mimes.add(mime);
	}
	
}
