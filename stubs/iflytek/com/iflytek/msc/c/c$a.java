// Stand-in for the speech SDK: replaces the status of a speech session (com.iflytek.msc.c.c).
package com.iflytek.msc.c;

public enum c$a {
	idle, init, exiting, exited
}
