/*
 * Holds a login response whose only field carries the success value as text.
 */
package com.test;

public class LoginResult {
	public String success;
}
