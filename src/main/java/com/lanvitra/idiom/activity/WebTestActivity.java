/*
 * Subclass of ProverbWebActivity that adds no behaviour of its own.
 */
package com.lanvitra.idiom.activity;

public class WebTestActivity extends ProverbWebActivity {
}
