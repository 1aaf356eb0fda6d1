// Stand-in for the operator music SDK's video ringback answer (result code and message).
package com.cmsc.cmmusic.common.data;

public class VideoRingResult extends Result {
}
