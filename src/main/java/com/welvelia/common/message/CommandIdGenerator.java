package com.welvelia.common.message;

import java.util.Date;

public class CommandIdGenerator {

	/**
	 * Returns the current epoch milliseconds, so two calls within the same millisecond return
	 * equal ids.
	 */
	public static synchronized Long generatorId()
	{
		Date d = new Date();
		Long id = new Long(d.getTime());
		return id;
	}

}
