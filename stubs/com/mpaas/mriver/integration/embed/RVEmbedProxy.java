// Stand-in for the mPaaS mini-app container (Mriver), which no registry serves: the member the app calls.
package com.mpaas.mriver.integration.embed;

/** Tells the container which view class draws an embed type. */
public interface RVEmbedProxy {
    Class<?> getEmbedViewClass(String type);
}
