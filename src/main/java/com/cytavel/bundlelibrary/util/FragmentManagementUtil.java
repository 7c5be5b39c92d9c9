package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows, hides and swaps fragments in a container. A fragment is found again by its tag; where a
 * caller gives no tag, the class's canonical name is the tag.
 */
public class FragmentManagementUtil {

    /** Shows the fragment of this class, tagged with its canonical name. */
    public static <T extends Fragment> T showFragment(Context context, FragmentManager fragmentManager, int containerId,
                                                      Class<T> fragmentClass, boolean hideOthers) {
        return showFragment(context, fragmentManager, containerId, fragmentClass, null, null, hideOthers);
    }

    public static <T extends Fragment> T showFragment(Context context, FragmentManager fragmentManager, int containerId,
                                                      Class<T> fragmentClass, boolean hideOthers, FragmentLoadListener listener) {
        return showFragment(context, fragmentManager, containerId, fragmentClass, null, null, hideOthers, true, listener);
    }

    public static <T extends Fragment> T showFragment(Context context, FragmentManager fragmentManager, int containerId,
                                                      Class<T> fragmentClass, String tag, Bundle args, boolean hideOthers) {
        return showFragment(context, fragmentManager, containerId, fragmentClass, tag, args, hideOthers, true, null);
    }

    public static <T extends Fragment> T showFragment(Context context, FragmentManager fragmentManager, int containerId,
                                                      Class<T> fragmentClass, String tag, Bundle args, boolean hideOthers,
                                                      boolean allowStateLoss, FragmentLoadListener listener) {
        return showFragment(context, fragmentManager, containerId, fragmentClass, tag, args, hideOthers, allowStateLoss,
                false, -1, -1, listener);
    }

    /**
     * Shows the fragment tagged {@code tag} in the container, creating and adding it first if the
     * manager doesn't hold it yet (the listener sees only a new fragment, before it is added).
     * With hideOthers the other fragments of that container are hidden. Animations of -1 are none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T showFragment(Context context, FragmentManager fragmentManager, int containerId,
                                                      Class<T> fragmentClass, String tag, Bundle args, boolean hideOthers,
                                                      boolean allowStateLoss, boolean addToBackStack, int enterAnim,
                                                      int exitAnim, FragmentLoadListener listener) {
        return (T) show(fragmentManager, containerId, () -> newFragment(context, fragmentManager, fragmentClass, args),
                tagOf(fragmentClass, tag), hideOthers, allowStateLoss, addToBackStack, enterAnim, exitAnim, listener);
    }

    /**
     * The same for a fragment that the caller made (one handed on by another module): it is added
     * under tag, with args, unless the manager holds a fragment of that tag already.
     */
    public static Fragment showFragment(Context context, FragmentManager fragmentManager, int containerId,
                                        Fragment targetFragment, String tag, Bundle args, boolean hideOthers,
                                        boolean allowStateLoss, boolean addToBackStack, int enterAnim,
                                        int exitAnim, FragmentLoadListener listener) {
        return show(fragmentManager, containerId, () -> {
            if (args != null) {
                targetFragment.setArguments(args);
            }
            return targetFragment;
        }, tagOf(targetFragment.getClass(), tag), hideOthers, allowStateLoss, addToBackStack, enterAnim, exitAnim, listener);
    }

    public static Fragment showFragment(Context context, FragmentManager fragmentManager, int containerId,
                                        Fragment targetFragment, String tag, Bundle args, boolean hideOthers) {
        return showFragment(context, fragmentManager, containerId, targetFragment, tag, args, hideOthers, true, false,
                -1, -1, null);
    }

    private interface FragmentMaker {
        Fragment make();
    }

    private static Fragment show(FragmentManager fragmentManager, int containerId, FragmentMaker maker, String fragmentTag,
                                 boolean hideOthers, boolean allowStateLoss, boolean addToBackStack, int enterAnim,
                                 int exitAnim, FragmentLoadListener listener) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (enterAnim != -1 || exitAnim != -1) {
            transaction.setCustomAnimations(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
        }
        if (hideOthers) {
            for (Fragment other : fragmentManager.getFragments()) {
                if (other.getId() == containerId && !fragmentTag.equals(other.getTag())) {
                    transaction.hide(other);
                }
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = maker.make();
            if (listener != null) {
                listener.preLoad(fragment);
            }
            transaction.add(containerId, fragment, fragmentTag);
        } else {
            transaction.show(fragment);
        }
        if (addToBackStack) {
            transaction.addToBackStack(fragmentTag);
        }
        commit(transaction, allowStateLoss);
        return fragment;
    }

    /** Hides the other fragments of the container and shows this one. */
    public static <T extends Fragment> T switchFragment(Context context, FragmentManager fragmentManager, int containerId,
                                                        Class<T> fragmentClass, String tag, Bundle args, boolean allowStateLoss) {
        return switchFragment(context, fragmentManager, containerId, fragmentClass, tag, args, allowStateLoss, null);
    }

    public static <T extends Fragment> T switchFragment(Context context, FragmentManager fragmentManager, int containerId,
                                                        Class<T> fragmentClass, String tag, Bundle args, boolean allowStateLoss,
                                                        FragmentLoadListener listener) {
        return switchFragment(context, fragmentManager, containerId, fragmentClass, tag, args, allowStateLoss, false, listener);
    }

    public static <T extends Fragment> T switchFragment(Context context, FragmentManager fragmentManager, int containerId,
                                                        Class<T> fragmentClass, String tag, Bundle args, boolean allowStateLoss,
                                                        boolean addToBackStack, FragmentLoadListener listener) {
        return showFragment(context, fragmentManager, containerId, fragmentClass, tag, args, true, allowStateLoss,
                addToBackStack, -1, -1, listener);
    }

    /** Adds the fragment to the container, leaving the fragments already there as they are. */
    public static <T extends Fragment> T addFragment(Context context, FragmentManager fragmentManager, int containerId,
                                                     Class<T> fragmentClass, String tag, Bundle args, boolean allowStateLoss) {
        return loadFragment(context, fragmentManager, containerId, fragmentClass, tag, args, allowStateLoss, null);
    }

    public static <T extends Fragment> T loadFragment(Context context, FragmentManager fragmentManager, int containerId,
                                                      Class<T> fragmentClass, String tag, Bundle args, boolean allowStateLoss,
                                                      FragmentLoadListener listener) {
        return showFragment(context, fragmentManager, containerId, fragmentClass, tag, args, false, allowStateLoss,
                false, -1, -1, listener);
    }

    /** Puts a new fragment of the class in the container in place of all that it held. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T replaceFragment(Context context, FragmentManager fragmentManager, int containerId,
                                                         Class<T> fragmentClass, String tag, Bundle args, boolean allowStateLoss) {
        Fragment fragment = newFragment(context, fragmentManager, fragmentClass, args);
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment, tagOf(fragmentClass, tag));
        commit(transaction, allowStateLoss);
        return (T) fragment;
    }

    public static void hideFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && !fragment.isHidden()) {
            commit(fragmentManager.beginTransaction().hide(fragment), true);
        }
    }

    public static boolean isFragmentAdded(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        return fragment != null && fragment.isAdded();
    }

    public static Fragment findFragment(FragmentManager fragmentManager, String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    /** Added and not hidden. */
    public static boolean isFragmentVisible(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    private static String tagOf(Class<?> fragmentClass, String tag) {
        return TextUtils.isEmpty(tag) ? fragmentClass.getCanonicalName() : tag;
    }

    private static Fragment newFragment(Context context, FragmentManager fragmentManager, Class<?> fragmentClass, Bundle args) {
        Fragment fragment = fragmentManager.getFragmentFactory()
                .instantiate(context.getClassLoader(), fragmentClass.getName());
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    private static void commit(FragmentTransaction transaction, boolean allowStateLoss) {
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
}
