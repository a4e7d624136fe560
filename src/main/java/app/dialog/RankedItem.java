/*
 * Holds a priority, a label and a raw list of items in public final fields.
 */
package app.dialog;

import java.util.List;

public class RankedItem {
	public final int priority;
	public final String label;
	public final List items;
	
	RankedItem (int priority, String label, List items) {
		this.priority = priority;
		this.label = label;
		this.items = items;
	}
}
