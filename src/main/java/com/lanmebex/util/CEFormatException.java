/*
 * Checked IOException subtype that passes its message to IOException.
 */
package com.lanmebex.util;

import java.io.IOException;

public class CEFormatException extends IOException
{
	public CEFormatException(String paramString)
	{
		super(paramString);
	}
}
