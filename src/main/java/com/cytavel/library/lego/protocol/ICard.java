package com.cytavel.library.lego.protocol;

/**
 * A card of a Lego page, registered under its module key (ServiceLoader.put(ICard.class, key, ...))
 * and found by CardProvider through the Initializer.
 */
public interface ICard {

    String getKey();

    void onDataRefresh(Object moduleData, LegoDataSource legoDataSource);

    void refresh();
}
