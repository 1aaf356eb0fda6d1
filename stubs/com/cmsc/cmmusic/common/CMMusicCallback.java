// Stand-in for the operator music SDK's result callback.
package com.cmsc.cmmusic.common;

/**
 * Receives the answer of an SDK call on the thread that made the call; null when the platform could
 * not be reached (or, for some calls, when the order did not go through).
 */
public interface CMMusicCallback<T> {
	void operationResult(T result);
}
