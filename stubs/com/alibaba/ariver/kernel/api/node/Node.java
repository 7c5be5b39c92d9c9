// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.kernel.api.node;

/** A node of the container's tree (an app or a page). */
public interface Node {
}
