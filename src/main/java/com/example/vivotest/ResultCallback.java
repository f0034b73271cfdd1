/*
 * Declares a generic callback that receives one result value of type T through onResult.
 */
package com.example.vivotest;

public interface ResultCallback<T> {
	public void onResult(T data);
}
