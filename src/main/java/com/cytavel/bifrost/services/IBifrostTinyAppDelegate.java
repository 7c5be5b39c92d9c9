package com.cytavel.bifrost.services;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

/** What a bridge plugin may do with the tiny app and page that called it. */
public interface IBifrostTinyAppDelegate {
    void exitTinyAp();

    App getTinyApp();

    Page getTinyPage();
}
