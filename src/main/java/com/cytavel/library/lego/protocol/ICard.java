package com.cytavel.library.lego.protocol;

import com.cytavel.library.lego.core.ICardHost;
import com.cytavel.library.lego.core.ILayoutBinder;

/**
 * A card of a Lego page, registered under its module key (ServiceLoader.put(ICard.class, key, ...))
 * and found by CardProvider through the Initializer. The page attaches it, then hands it its data.
 */
public interface ICard extends ILayoutBinder, IModule {

    void attach(ICardHost host, String key);

    void onCreate();

    void onDataRefresh(Object moduleData, LegoDataSource legoDataSource);

    void refresh();

    void onValidExpose(int position);

    void onDestroy();
}
