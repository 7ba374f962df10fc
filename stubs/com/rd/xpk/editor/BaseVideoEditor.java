/*
 * Stand-in for the engine's base editor (native code in the SDK, not available): the ordered
 * list of sources the engine plays, and its look-ups, kept in plain Java.
 */
package com.rd.xpk.editor;

import android.content.Context;

import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MGroup;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoEditor {
	private final Context context;
	/** Sources in the order they were added, which is their layer order. */
	protected final List<M> sources = new ArrayList<>();

	public BaseVideoEditor(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * @return false for null or a source already added
	 */
	public boolean addDataSource(M source) {
		if (source == null || sources.contains(source))
			return false;
		sources.add(source);
		return true;
	}

	/**
	 * Finds a source, or a child of a source group, by id.
	 */
	public M getMediaObjectById(int id) {
		return find(sources, id);
	}

	private static M find(List<? extends M> list, int id) {
		for (M m : list) {
			if (m.getId() == id)
				return m;
			if (m instanceof MGroup) {
				MGroup group = (MGroup) m;
				List<M> children = new ArrayList<>();
				for (int i = 0; i < group.getChildCount(); i++)
					children.add(group.getChildAt(i));
				M found = find(children, id);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Drops every source; the editor can be filled again. */
	public void reset() {
		sources.clear();
	}

	public void release() {
		reset();
	}
}
