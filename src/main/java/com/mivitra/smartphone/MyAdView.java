/*
 * An empty class with no fields or methods, so it holds nothing and does nothing.
 */
package com.mivitra.smartphone;

public class MyAdView {
}
