/*
 * Binds gesture ids to actions on a GestureController. A subclass supplies a SparseArray from
 * gesture id to GestureAction, attach registers this object as a mappable, and attachMappings adds
 * every stored pair as a gesture handler.
 */
package com.elvator.common.view;

import android.util.SparseArray;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureController;
import com.elvator.common.gesture.GestureMappable;

abstract class GestureKeyMap implements GestureMappable {
	/**
	 * createMappings runs during field initialization, before any subclass constructor body, so it
	 * cannot rely on subclass fields.
	 */
	private SparseArray mappings = createMappings();

	protected abstract SparseArray createMappings();

	public GestureKeyMap() {

	}

	public void attach(GestureController controller) {
		controller.addMappable(this);
	}

	public void attachMappings(GestureController controller) {
		final int size = mappings.size();

		for (int index = 0; index < size; ++index) {
			controller.addGestureHandler(mappings.keyAt(index), (GestureAction) mappings.valueAt(index));
		}
	}
}
