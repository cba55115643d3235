/*
 * Holds pending location commands in a lazily created linked list, with at most one command each
 * of types 0 and 1. enqueue adds at the head and takeLast removes from the tail, so commands leave
 * in arrival order; a type-2 command instead removes a queued fix request.
 */
package com.alvatec.remote.location;

import java.util.Iterator;
import java.util.LinkedList;

final class LocationCommandQueue {
	private LinkedList<LocationCommand> commands = null;
	
	/**
	 * Reports whether the list exists, creating it first when create is true; read-only callers
	 * pass false so they never allocate.
	 */
	private boolean ensureCommands(boolean create) {
		if (this.commands == null) {
			if (create) {
				this.commands = new LinkedList<LocationCommand>();
			} else {
				return false;
			}
			return (this.commands != null);
		}
		return true;
	}
	
	private LocationCommand findCommand(LocationCommand find) {
		if (!ensureCommands(false)) {
			return null;
		}
		for (Iterator<LocationCommand> i = this.commands.iterator(); i.hasNext();) {
			LocationCommand c = i.next();
			if (c.getType() == find.getType()) {
				return c;
			}
		}
		return null;
	}

	public final void enqueue(LocationCommand command) {
		ensureCommands(true);
		
		// Types other than 0, 1 and 2 match no case and are dropped.
		switch(command.getType()) {
			// A type-2 command is never queued; it only removes a queued RequestLocationFix, matched
			// by List.remove using equals.
			case 2: {
				LocationCommand removable = new RequestLocationFix();
				if (findCommand(removable) != null) {
					this.commands.remove(removable);
				}
				break;
			}
			case 1: {
				LocationCommand c = findCommand(command);
				if (c == null) {
					this.commands.addFirst(command);
				}
				break;
			}
			case 0: {
				LocationCommand c = findCommand(command);
				if (c == null) {
					this.commands.addFirst(command);
				}
				break;
			}
		}
	}

	public final void destroy() {
		this.commands.clear();
	}

	/**
	 * On an existing but empty list removeLast throws NoSuchElementException, so callers should
	 * check size first.
	 */
	public final LocationCommand takeLast() {
		return (ensureCommands(false))
				? this.commands.removeLast()
				: null;
	}

	public final int size() {
		return (ensureCommands(false))
				? this.commands.size()
				: 0;
	}
}
