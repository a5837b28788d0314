/*
 * A trackpad-style touch surface that relays its gestures to a target PanelFF. Two- and
 * three-finger taps pass straight through. Each click down, move and up goes to the target twice:
 * once as a plain click and once as a mouse event. setTargetView must run before any gesture
 * arrives, because every handler uses the target view.
 */
package com.selrilin.rdp;

import android.content.Context;

import com.selrilin.rdp.common.R;

public class GesturePanel extends TouchPanelFF {

	private MousePanel mousePanel;

	private PanelFF view; // target view

	public GesturePanel(Context c) {
		super(c);

		setBackgroundResource(R.drawable.trackpad); // background for trackpad
													// mode

	}

	public void setTargetView(PanelFF view) {
		this.view = view;

		// Copies the shared saved-position flag from PanelFF into this panel before the trackpad
		// setup below.
		setSavePos(PanelFF.savePos);

		// initialize trackpad position
		setIsTrackPad(true);
		// Trackpad mode is switched on first, then the base class is asked for the starting track
		// position.
		getInitTrackPosition();

	}
	
	public void setMouseView(MousePanel mousePanel){
		this.mousePanel = mousePanel;
	}

	/**
	 * The display size is handed to the base class, which maps touches against it.
	 */
	public void setTargetViewSize(int width, int height) {
		setDisplaySize(width, height);
	}

	@Override
	public void onTwoFingersTap() {
		view.onTwoFingersTap();
	}

	@Override
	public void onThreeFingersTap() {
		view.onThreeFingersTap();
	}

	@Override
	protected void onClickDown(int x, int y, int layer) {
		view.onClickDown(x, y, layer);
		view.onClickDownMouse(x, y);
	}

	@Override
	protected void onClickUp(int x, int y, int layer) {
		view.onClickUp(x, y, layer);
		view.onClickUpMouse(x, y);
	}

	@Override
	protected void onClickMove(int x, int y) {
		view.onClickMove(x, y);
		view.onClickMoveMouse(x, y);
	}

}
