package com.cytavel.magiccube.v2.click.net

/** The answer to a card's native request, handed to MagicInfo's IOnCubeHttpListener. */
interface IResponseAdapter
