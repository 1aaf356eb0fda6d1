// Stand-in for the operator music SDK's subscription query answer (result code and message).
package com.cmsc.cmmusic.common.data;

public class QueryResult extends Result {
}
