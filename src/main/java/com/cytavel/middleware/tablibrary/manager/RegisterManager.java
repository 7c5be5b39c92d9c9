package com.cytavel.middleware.tablibrary.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.register.OnTabClickListener;
import com.cytavel.middleware.tablibrary.register.OnTabViewRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the bottom tabs that the business modules register, ordered by their index, the tab that
 * is chosen now, the tab skin and the listeners of the tab bar.
 */
public class RegisterManager {

    private static final RegisterManager INSTANCE = new RegisterManager();

    private final List<ITabRegister> registers = new ArrayList<>();
    private final List<OnTabChangeListener> tabChangeListeners = new CopyOnWriteArrayList<>();
    private final List<OnTabClickListener> tabClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnTabViewRefreshListener> tabViewRefreshListeners = new CopyOnWriteArrayList<>();
    private final TabSkinData tabSkinData = new TabSkinData();
    private volatile ITabRegister currentRegister;

    public static RegisterManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a tab, or replaces the one with the same tag, keeping the list ordered by index.
     */
    public synchronized void registerTabData(@NonNull RegisterData data) {
        ITabRegister old = getRegisterByTag(data.getTag());
        if (old != null) {
            registers.remove(old);
        }
        int pos = 0;
        while (pos < registers.size() && registers.get(pos).getRegisterData().getIndex() <= data.getIndex()) {
            pos++;
        }
        registers.add(pos, new TabRegister(data));
    }

    public synchronized List<ITabRegister> getRegisters() {
        return new ArrayList<>(registers);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends ITabRegister> T getTabRegister(String tag) {
        return (T) getRegisterByTag(tag);
    }

    /** The tab registered with this index, or null. */
    @Nullable
    public ITabRegister getTabRegister(int index) {
        return getRegisterByIndex(index);
    }

    @Nullable
    public synchronized ITabRegister getRegisterByTag(String tag) {
        for (ITabRegister register : registers) {
            if (TextUtils.equals(register.getRegisterData().getTag(), tag)) {
                return register;
            }
        }
        return null;
    }

    @Nullable
    public synchronized ITabRegister getRegisterByIndex(int index) {
        for (ITabRegister register : registers) {
            if (register.getRegisterData().getIndex() == index) {
                return register;
            }
        }
        return null;
    }

    /** Position in the tab bar of the tab registered with this tag, or -1. */
    public synchronized int getTabPositionByTag(String tag) {
        for (int i = 0; i < registers.size(); i++) {
            if (TextUtils.equals(registers.get(i).getRegisterData().getTag(), tag)) {
                return i;
            }
        }
        return -1;
    }

    /** Position in the tab bar of the tab registered with this index, or -1. */
    public synchronized int getTabPositionByIndex(int index) {
        for (int i = 0; i < registers.size(); i++) {
            if (registers.get(i).getRegisterData().getIndex() == index) {
                return i;
            }
        }
        return -1;
    }

    public boolean isRegistered(String tag) {
        return getRegisterByTag(tag) != null;
    }

    public void setCurrentRegister(ITabRegister register) {
        currentRegister = register;
    }

    /** True when the chosen tab carries this tag. */
    public boolean isTabChecked(String tag) {
        ITabRegister current = currentRegister;
        return current != null && TextUtils.equals(current.getRegisterData().getTag(), tag);
    }

    public TabSkinData getTabSkinData() {
        return tabSkinData;
    }

    public void addOnTabChangeListener(@NonNull OnTabChangeListener listener) {
        tabChangeListeners.add(listener);
    }

    public List<OnTabChangeListener> getTabChangeListeners() {
        return tabChangeListeners;
    }

    public void addTabClickListener(@NonNull OnTabClickListener listener) {
        tabClickListeners.add(listener);
    }

    /** The listeners the tab bar tells of each tab click. */
    public List<OnTabClickListener> getTabClickListeners() {
        return tabClickListeners;
    }

    public void registerOnTabViewRefreshListener(@NonNull OnTabViewRefreshListener listener) {
        tabViewRefreshListeners.add(listener);
    }

    /**
     * Hands new tab info to the tab bars to redraw.
     */
    public void updateTabInfo(Context context, @NonNull TabInfoEntity entity) {
        for (OnTabViewRefreshListener listener : tabViewRefreshListeners) {
            listener.onTabViewRefresh(entity);
        }
    }

    private static final class TabRegister implements ITabRegister {
        private final RegisterData registerData;
        private volatile ITabRegisterCallback callback;

        TabRegister(RegisterData registerData) {
            this.registerData = registerData;
        }

        @NonNull
        @Override
        public RegisterData getRegisterData() {
            return registerData;
        }

        @NonNull
        @Override
        public RegisterData getTabConfig() {
            return registerData;
        }

        @Override
        public void setRegisterCallback(@Nullable ITabRegisterCallback callback) {
            this.callback = callback;
        }

        @Nullable
        @Override
        public RegisterItemData selectTab(@NonNull Context context, int containerId) {
            ITabRegisterCallback cb = callback;
            return cb != null ? cb.getSelectItemData(context, containerId) : registerData.getSelectItemData();
        }

        @Nullable
        @Override
        public RegisterItemData unselectTab(@NonNull Context context, int containerId) {
            ITabRegisterCallback cb = callback;
            return cb != null ? cb.getDefaultItemData(context, containerId) : registerData.getDefaultItemData();
        }
    }
}
