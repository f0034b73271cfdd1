/*
 * Declares a no-argument callback that is invoked through onFinished when some work ends.
 */
package com.example.vivotest;

public interface Callback {
	public void onFinished();
}
