/*
 * HTTP verbs that HttpObjectUtil can dispatch; fromString matches only the exact upper-case name
 * and returns null for anything else, null included.
 */
package org.httpobjects.util;

public enum Method {
	GET, POST, PUT, DELETE, PATCH, HEAD, OPTIONS;
	
	public static Method fromString(final String s){
		try{
			return Method.valueOf(s);
		}catch(Exception ex){
			return null;
		}
	}
}
