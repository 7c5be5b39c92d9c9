/*
 * A ViewModel that sends events to observers tied to lifecycles. Registration stores each owner
 * and observer under the owner's identity hash. It attaches the observer to every UnPeekLiveData
 * already in liveDataList. updateValue keeps one live data per distinct event object, in a list
 * sized by getCapacity. It creates and wires a new entry for an unseen object, then sets that
 * entry's value. The dispatcher also observes each owner's lifecycle, so onDestroy removes that
 * owner's observer from all live data and clears the list once no observers remain.
 */
package com.cytavel.mvi.core;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 按生命周期管理观察者，并通过定长的UnPeekLiveData队列分发事件
 */
public abstract class MviDispatcher<tag> extends ViewModel implements DefaultLifecycleObserver {
    /**
     * Maps the owner's identity hash to the lifecycle owner the observer is bound to; for
     * fragments this is the view lifecycle owner.
     */
    public final HashMap<Integer, LifecycleOwner> owners  = new HashMap<>();
    /**
     * Maps a fragment's identity hash to the Fragment itself, so onDestroy, which receives the
     * Fragment, can find its code.
     */
    public final HashMap<Integer, LifecycleOwner> fragmentOwners  = new HashMap<>();
    /**
     * Keyed by the same codes as owners; registering the same owner again replaces its entry, so
     * only the latest observer is tracked for removal.
     */
    public final HashMap<Integer, Observer<tag>> observers  = new HashMap<>();
    public final FixedLengthList<UnPeekLiveData<tag>> liveDataList = new FixedLengthList<>();

    //绑定Activity 生命周期
    public final void observeActivity(@NonNull AppCompatActivity lifecycleOwner, boolean isSticky, @NonNull Observer<tag> o) {
        // Observing the owner's lifecycle is what makes onDestroy run later and unregister it.
        lifecycleOwner.getLifecycle().addObserver(this);
        register(System.identityHashCode(lifecycleOwner), lifecycleOwner, o, isSticky);
    }

    //绑定Fragment 生命周期
    public final void observeFragment(@NonNull Fragment lifecycleOwner, boolean isSticky, @NonNull Observer<tag> o) {
        lifecycleOwner.getLifecycle().addObserver(this);
        Integer code = System.identityHashCode(lifecycleOwner);
        fragmentOwners.put(code, lifecycleOwner);
        // getViewLifecycleOwner throws IllegalStateException before the fragment's view exists, so
        // this must be called once the view is created.
        register(code, lifecycleOwner.getViewLifecycleOwner(), o, isSticky);
    }

    //第三方的任意生命周期
    public final void observeOwner(@NonNull LifecycleOwner lifecycleOwner, boolean isSticky, @NonNull Observer<tag> o) {
        lifecycleOwner.getLifecycle().addObserver(this);
        register(System.identityHashCode(lifecycleOwner), lifecycleOwner, o, isSticky);
    }

    public final void register(Integer code, LifecycleOwner lifecycleOwner, Observer<tag> o, boolean isSticky) {
        owners.put(code, lifecycleOwner);
        observers.put(code, o);
        Iterator<UnPeekLiveData<tag>> iterator = liveDataList.iterator();
        while (iterator.hasNext()) {
            UnPeekLiveData<tag> tagUnPeekLiveData = iterator.next();
            // isSticky only decides how entries already in the list are observed; entries created
            // later in updateValue always use observe.
            if (isSticky) {
                tagUnPeekLiveData.observeSticky(lifecycleOwner, o);
            } else {
                tagUnPeekLiveData.observe(lifecycleOwner, o);
            }
        }
    }

    /**
     * 获取队列容量
     */
    public int getCapacity() {
        // Capacity handed to liveDataList.init on every updateValue call; override to change it.
        return 10;
    }

    /**
     * Detaches every registered observer from the given live data; passed to liveDataList.init as
     * its callback.
     */
    private void removeObservers(UnPeekLiveData<tag> tag) {
        Set<Map.Entry<Integer, Observer<tag>>> entries = observers.entrySet();
        for (Map.Entry<Integer, Observer<tag>> entry : entries) {
            tag.removeObserver(entry.getValue());
        }
    }

    //改变数据
    public final void dispatch(tag newTag) {
        // onDispatch does nothing here, so a dispatched event reaches observers only if an
        // override calls sendIntent or updateValue.
        this.onDispatch(newTag);
    }

    public void onDispatch(tag newTag) {
    }

    // Page event dispatchers take their events here and pass them on to sendIntent (PageEventDispatcher).
    protected void dispatchIntent(tag intent) {
        dispatch(intent);
    }

    // Delivers the event to the registered observers.
    protected final void sendIntent(tag intent) {
        updateValue(intent);
    }

    /**
     * These lifecycle callbacks only forward to the interface defaults; cleanup happens only in
     * onDestroy.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        //清除当前的生命周期owner
        Set<Map.Entry<Integer, LifecycleOwner>> current = owner instanceof Fragment ? fragmentOwners.entrySet() : owners.entrySet();
        for (Map.Entry<Integer, LifecycleOwner> it : current) {
            if (it.getValue().equals(owner)) {
                Integer isCode = it.getKey();
                // For a fragment the same code also keys its view lifecycle owner in owners, so
                // both entries are removed here.
                owners.remove(isCode);
                //清除fragment
                if (owner instanceof Fragment) {
                    fragmentOwners.remove(isCode);
                }
                //从每个LiveData移除该owner的observer
                for (UnPeekLiveData<tag> l : liveDataList) {
                    // register always stores an observer beside its owner, so the lookup is
                    // expected to succeed; a missing one throws NullPointerException.
                    l.removeObserver(Objects.requireNonNull(observers.get(isCode)));
                }
                //清除当前的observer
                observers.remove(isCode);
                // Codes are unique per owner, so the loop stops at the first match.
                break;
            }
        }
        // Once no observers remain, all stored live data and their last values are dropped.
        if (observers.size() == 0) {
            liveDataList.clear();
        }
    }


    public final void updateValue(tag newValue) {
        final MviDispatcher<tag> viewModel = this;

        //init
        liveDataList.init(getCapacity(), unPeekLiveData -> viewModel.removeObservers(unPeekLiveData));

        //get curLiveData
        boolean hasTag = false;
        Iterator<UnPeekLiveData<tag>> iterator = liveDataList.iterator();
        while (iterator.hasNext()) {
            UnPeekLiveData<tag> liveData = iterator.next();
            // Matching is by identity hash, so sending the same instance again reuses its live
            // data, while an equal but distinct object gets a new entry.
            if (System.identityHashCode(liveData.getValue()) == System.identityHashCode(newValue)) {
                hasTag = true;
                break;
            }
        }

        if (!hasTag) {
            UnPeekLiveData<tag> unPeekLiveData = new UnPeekLiveData<>(newValue);
            Set<Map.Entry<Integer, Observer<tag>>> entries = viewModel.observers.entrySet();
            for (Map.Entry<Integer, Observer<tag>> entry : entries) {
                // A new entry is bound to every current owner and observer pair, so observers
                // registered earlier also receive this event.
                unPeekLiveData.observe(viewModel.owners.get(entry.getKey()), entry.getValue());
            }
            liveDataList.add(unPeekLiveData);
        }

        UnPeekLiveData<tag> curLiveData = null;
        iterator = liveDataList.iterator();
        while (iterator.hasNext()) {
            UnPeekLiveData<tag> next = iterator.next();
            // Searches again because the entry may have been added just above instead of found in
            // the first loop.
            if (System.identityHashCode(next.getValue()) == System.identityHashCode(newValue)) {
                curLiveData = next;
                break;
            }
        }


        if (curLiveData != null) {
            // The value is set even when the entry already held this instance, so sending the same
            // object again delivers it again.
            curLiveData.setValue(newValue);
        }
    }

}
