package com.cytavel.platform.service.bottomtab;

/**
 * The home screen's bottom tab bar, as the business tabs reach it through the router: marks the
 * tab with the given tag.
 */
public interface IBottomTabService {
    void showMsgNumberByTag(String selectedTabType, int count, BottomDotStyle style);
}
