/*
 * Receives the body of a successful post from UrlPostService, on the main thread.
 */
package com.mivitra.smartphone.analitica;

interface URLCallBack {
	public void response(String res);
}
