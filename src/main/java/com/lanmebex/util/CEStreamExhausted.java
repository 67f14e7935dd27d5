/*
 * Checked IOException subtype with no message and no added state.
 */
package com.lanmebex.util;

import java.io.IOException;

public class CEStreamExhausted extends IOException
{
}
