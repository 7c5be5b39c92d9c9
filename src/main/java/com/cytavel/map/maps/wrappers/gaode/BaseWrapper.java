/*
 * Base for adapters that pair a library object, the delegate, with a host object from this
 * package. A static identity map links each registered delegate to its wrapper, so code holding
 * only a delegate can find its wrapper. Subclasses call map to register and unmap to deregister.
 * The host can be set only once.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.util.Log;

import com.google.common.base.Preconditions;

import java.util.IdentityHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class BaseWrapper<H, D> {
  private final D delegate;

  // Maps each delegate object to the wrapper that owns it.
  private static final IdentityHashMap<Object, BaseWrapper> wrappers =
      new IdentityHashMap<>();

  /**
   * Stays null until setHost is called, and after that it never changes.
   */
  private H host;

  protected BaseWrapper(@Nonnull D delegate) {
    Preconditions.checkNotNull(delegate);
    this.delegate = delegate;

    Log.d("HLMap", "BaseWrapper: delegate = " + delegate);
  }

  @Nullable
  public static BaseWrapper getWrapper(@Nullable Object key) {
    // Lookup uses reference identity, not equals. A null key returns null without logging.
    BaseWrapper wrapper = wrappers.get(key);
    // A missing wrapper for a non-null key is only logged, and the method still returns null.
    if (key != null && wrapper == null) {
      Log.e("HLMap", String.format("Query wrapper failed, wrapper not found, key = %s", key));
    }
    return wrapper;
  }

  public void setHost(@Nonnull H host) {
    // Only the first call takes effect. Later calls are logged and ignored.
    if (this.host == null) {
      this.host = host;
    } else {
      Log.e("HLMap", "Set host failed, host cannot be set more than once.");
    }
  }

  protected void map() {
    // Registering the same delegate twice throws IllegalStateException instead of replacing the
    // entry.
    Preconditions.checkState(!wrappers.containsKey(delegate), "This delegate had been mapped!");
    wrappers.put(delegate, this);

    Log.d("HLMap", String.format("In BaseWrapper::map: delegate = %s, wrapper = %s.", delegate, this));
  }

  protected void unmap() {
    // Removing a delegate that is not registered has no effect.
    wrappers.remove(delegate);

    Log.d("HLMap", String.format("In BaseWrapper unmap: delegate = %s, wrapper = %s.", delegate, this));
  }

  @Nullable
  public H getHost() {
    return host;
  }

  @Nonnull
  public D getDelegate() {
    return delegate;
  }

  public void clearAll() {
    // Empties the shared static registry for every wrapper, not only this one.
    wrappers.clear();
  }
}
