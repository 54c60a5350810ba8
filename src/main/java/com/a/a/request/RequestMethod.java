/*
 * The two HTTP methods a NetRequest can carry.
 */
package com.a.a.request;

enum RequestMethod {
	  GET_METHOD,  POST_METHOD;
}
