/*
 * Checked IOException subtype whose only constructor takes an error message.
 */
package com.action.hzzq.sporter.encryption;

import java.io.IOException;

public class CEFormatException extends IOException {
	public CEFormatException(String message) {
		super(message);
	}
}
