/*
 * Kinds of payload a socket stream can carry.
 */
package com.welvelia.common.utils;

public enum SocketStreamTypes {
	Text,
	Music,
    Video,
    Package
}
