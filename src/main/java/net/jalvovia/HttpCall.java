/*
 * A call whose body returns an s_2 and may throw IOException, plus abort.
 */
package net.jalvovia;

import java.io.IOException;

import okio.s_2;

public interface HttpCall {
	s_2 body () throws IOException;
	void abort ();
}
