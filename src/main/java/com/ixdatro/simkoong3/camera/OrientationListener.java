package com.ixdatro.simkoong3.camera;

/**
 * Receives what OrientationManager reads from the orientation sensor: every raw reading, and the
 * side of the device that has come up whenever that side changes.
 */
public interface OrientationListener {

	public void onOrientationChanged(float azimuth, float pitch, float roll);

	public void onTopUp();

	public void onBottomUp();

	public void onRightUp();

	public void onLeftUp();
}
