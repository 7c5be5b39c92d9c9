// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.integration;

import android.app.Activity;

/** The activity a tiny app runs in. */
public class MriverActivityBase extends Activity {
}
