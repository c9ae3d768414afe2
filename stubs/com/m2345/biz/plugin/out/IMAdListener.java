// Stand-in for the 2345 business plugin's ad listener (com.m2345.biz.plugin.out.IMAdListener): what
// the plugin reports about each IM ad, by its alias.
package com.m2345.biz.plugin.out;

public interface IMAdListener {
    void onLoaded(String alias, Object ext);

    void onFailed(String alias, Object ext);

    void onImpression(String alias, Object ext);

    void onClicked(String alias, Object ext);

    void onClosed(String alias, Object ext);

    void onPlayStart(String alias);

    void onPlayCompleted(String alias);
}
