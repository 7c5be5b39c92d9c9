package com.cytavel.library.lego.protocol;

import com.cytavel.library.lego.support.ModulePerformance;

/** A module of a Lego page, known by its module key. */
public interface IModule {

    String getKey();

    ModulePerformance getPerformance();
}
