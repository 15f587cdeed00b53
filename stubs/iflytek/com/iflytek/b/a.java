// Stand-in for the speech SDK: replaces the way parameters are added to a session's parameter set
// (com.iflytek.b.b).
package com.iflytek.b;

public enum a {
	/** Merge: added values replace earlier values of the same key. */
	b
}
