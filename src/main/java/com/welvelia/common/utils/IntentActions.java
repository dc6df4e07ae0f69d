/*
 * Action string used to address the terminal client service.
 */
package com.welvelia.common.utils;

public interface IntentActions {
	String TERMINAL_CLIENT_SERVICE = "com.welvelia.terminal.TerminalClientService";
}
