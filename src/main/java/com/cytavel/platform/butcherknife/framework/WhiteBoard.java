/*
 * Holds state shared by a whole page in public maps keyed by string: Rx subjects, host service
 * bridges and MutableLiveData, plus an extras Bundle. Any code holding the board can read or
 * replace these maps directly. getDefaultService looks up one bridge under a fixed private key.
 */
package com.cytavel.platform.butcherknife.framework;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.cytavel.platform.butcherknife.core.HostServiceBridge;

import io.reactivex.subjects.Subject;

import java.util.HashMap;

/**
 * 页面内有一个共同的数据源
 */
public class WhiteBoard {

  public HashMap<String, Subject> subjects;
  public HashMap<String, HostServiceBridge> services;
  public HashMap<String, MutableLiveData> liveDatas;
  public Bundle extras;

  private static final String WHITE_BOARD_DEFAULT_SERVICE = "WHITE_BOARD_DEFAULT_SERVICE";

  public WhiteBoard(Bundle bundle) {
    extras = bundle;
    // A null bundle is swapped for an empty one, so extras is never null right after construction.
    if (bundle == null) {
      extras = new Bundle();
    }

    subjects = new HashMap<>();
    services = new HashMap<>();
    liveDatas = new HashMap<>();
  }

  public WhiteBoard() {
    this(null);
  }

  public <T extends HostServiceBridge> T getDefaultService() {
    HostServiceBridge bridge = services.get(WHITE_BOARD_DEFAULT_SERVICE);
    if (bridge == null) {
      return null;
    }
    // Unchecked cast to the caller's type. A bridge of another type fails only where the caller
    // uses the result.
    return (T) bridge;
  }
}
