/*
 * Uses the current time in milliseconds as an id, so calls in the same millisecond return equal
 * values.
 */
package com.welvelia.common.message;

import java.util.Date;

public class CommandIdGenerator {

	public static synchronized Long generatorId()
	{
		return new Long(new Date().getTime());
	}

}
