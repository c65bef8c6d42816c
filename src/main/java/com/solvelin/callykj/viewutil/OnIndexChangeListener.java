/*
 * Callback interface taking a single int index.
 */
package com.solvelin.callykj.viewutil;

public interface OnIndexChangeListener {
	void onPositionChanged(int index);
}
