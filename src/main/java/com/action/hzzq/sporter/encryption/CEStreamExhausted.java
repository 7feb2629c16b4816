/*
 * IOException subtype adding no fields, constructors or behaviour of its own.
 */
package com.action.hzzq.sporter.encryption;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
}
